/*
 * Declares an empty support Fragment with no view or behavior.
 */
package itmo.news.com.fragment;

import android.support.v4.app.Fragment;

public class EvaluatingFragment extends Fragment {
}
