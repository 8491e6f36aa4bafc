// Stand-in for Umeng share's UMediaObject (anything given to setShareMedia).
package com.umeng.socialize.media;

public interface UMediaObject {
}
