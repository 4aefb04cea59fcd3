/*
 * Callback used by a$1: a() for result code zero, a(Intent) for any other code.
 */
package com.google.android.gms.availability;

import android.content.Intent;

public interface b_2 {
    void a();

    void a(Intent resolutionIntent);
}
