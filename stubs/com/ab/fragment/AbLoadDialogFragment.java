/* Stand-in for AndBase's AbLoadDialogFragment (the library is served by no registry): the project
 * only declares a field of this type and never creates or calls it, so it is a bare framework
 * DialogFragment. */
package com.ab.fragment;

import android.app.DialogFragment;

public class AbLoadDialogFragment extends DialogFragment {
}
