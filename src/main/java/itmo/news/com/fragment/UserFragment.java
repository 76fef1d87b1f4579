/*
 * Empty Fragment that holds only the login request code 5.
 */
package itmo.news.com.fragment;

import android.support.v4.app.Fragment;

public class UserFragment extends Fragment {
	public static final int RESULT_REQUEST_LOGIN = 5;
}
