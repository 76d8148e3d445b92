/* Stand-in for AndBase's AbActivity (the library is served by no registry): the plain Activity base
 * class that the project's test screen extends. */
package com.ab.activity;

import android.app.Activity;

public class AbActivity extends Activity {
}
