/*
 * Receives how a login ended, as a PublicEnum value.
 */
package com.a602.game602sdk.interf;

import com.a602.game602sdk.enumtion.PublicEnum;

public interface OnLoginBackListener {
    void onLogin(PublicEnum type);
}
