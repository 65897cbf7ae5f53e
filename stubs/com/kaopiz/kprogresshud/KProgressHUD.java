// A stand-in for the KProgressHUD progress dialog, used because no package registry here serves it.
// The app only declares a field of this type.
package com.kaopiz.kprogresshud;

public class KProgressHUD {
}
