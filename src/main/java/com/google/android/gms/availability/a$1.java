/*
 * Runs a_2.a on the given Context on an AsyncTask background thread and turns the outcome into an
 * Integer. The result is 0 when a_2.a returns normally, otherwise the int field a of the caught f
 * or e. onPostExecute then runs on the UI thread and reports that code to the b_2 callback.
 */
package com.google.android.gms.availability;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.e;
import com.google.android.gms.common.f;
import com.google.android.gms.common.g;

final class a$1 extends AsyncTask {
    final Context a;
    final b_2 b;

    private Integer a() {
        try {
            a_2.a(this.a);
            return Integer.valueOf(0);
        } catch (f playServicesNotAvailableException) {
            return Integer.valueOf(playServicesNotAvailableException.a);
        } catch (e exception) {
            return Integer.valueOf(exception.a);
        }
    }

    @Override
    protected final void onPostExecute(Object object) {
        Integer resultCode = (Integer) object;
        if (resultCode.intValue() == 0) {
            this.b.a();
        } else {
            // Only nonzero codes reach here; g.a turns the code into the Intent handed to
            // b.a(Intent).
            Intent intent = g.a(resultCode.intValue());
            resultCode.intValue();
            this.b.a(intent);
        }
    }

    a$1(Context context, b_2 callback) {
        this.a = context;
        this.b = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return a();
    }
}
