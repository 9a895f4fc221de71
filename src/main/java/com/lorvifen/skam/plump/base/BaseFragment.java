/*
 * Empty Fragment subclass from the support library that other fragments in the app can extend as a
 * shared base.
 */
package com.lorvifen.skam.plump.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{

}
