/*
 * Response model that adds one boolean result to the status and message inherited from BaseBean.
 */
package com.ralrirex.mobile.model;

public class CommonBean extends BaseBean {

    private boolean bool;

    public boolean isBool() {
        return bool;
    }
}
