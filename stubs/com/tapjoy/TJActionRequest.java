// Stand-in for the Tapjoy SDK's purchase/reward action request: only passed through listener
// callbacks, no member of it is called.
package com.tapjoy;

public interface TJActionRequest {
}
