/*
 * Declares an activity subclass with no members, adding nothing to Activity.
 */
package com.jaltavan.member.mall.activity;

import android.app.Activity;

public class AddUserAddressAcyivity extends Activity {
}
