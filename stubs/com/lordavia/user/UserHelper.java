// Stand-in for the maker's user library (a billing service, not rebuilt): the paid
// ("advanced user") status always answers unpaid.
package com.lordavia.user;

import android.content.Context;

public class UserHelper {
    public static boolean isAdvancedUser(Context context) {
        return false;
    }
}
