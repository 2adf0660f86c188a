/* Stand-in for Facebook's Audience Network SDK (it cannot run here): an ad. */
package com.facebook.ads;

public interface Ad {
	void destroy();
}
