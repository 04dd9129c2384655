// Stand-in for the Fyber SDK's request callback: an ad intent, no ad of a format, or an error.
// Called only when a test answers a requester (d or i).
package com.fyber.g;

import android.content.Intent;

import com.fyber.ads.b_2;

public interface f {
    void a(Intent intent);

    void a(b_2 adFormat);

    void a(g error);
}
