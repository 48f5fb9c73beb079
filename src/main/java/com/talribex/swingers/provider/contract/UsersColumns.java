/*
 * Users column contract; it only inherits the _ID and _COUNT names from BaseColumns.
 */
package com.talribex.swingers.provider.contract;

import android.provider.BaseColumns;

public interface UsersColumns extends BaseColumns {
}
