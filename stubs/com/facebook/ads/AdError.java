// A stand-in for Facebook Audience Network's ad error, used because no package registry here serves it.
package com.facebook.ads;

public class AdError {
}
