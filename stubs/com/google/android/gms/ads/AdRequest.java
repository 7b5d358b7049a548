// Stand-in for the ad service's request: no registry here serves it, and the ad service is not
// rebuilt.
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
