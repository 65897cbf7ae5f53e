// A stand-in for Facebook Audience Network's ad type, used because no package registry here serves it.
package com.facebook.ads;

public interface Ad {
}
