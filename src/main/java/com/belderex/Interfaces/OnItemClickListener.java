/*
 * Click callback that receives the clicked position and a Bundle of extras.
 */
package com.belderex.Interfaces;

import android.os.Bundle;

public interface OnItemClickListener {
    void onClick(int position, Bundle extras);
}
