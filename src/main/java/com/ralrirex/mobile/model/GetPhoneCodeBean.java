/*
 * Describes a request as a uri plus a nested CodeBean, stored in the field _POST and exposed
 * through getCodeBean and setCodeBean. It does not extend BaseBean and performs no checks.
 */
package com.ralrirex.mobile.model;

public class GetPhoneCodeBean {

    private String uri;
    // serialized under the "_POST" key
    private CodeBean _POST;

    public CodeBean getCodeBean() {
        return _POST;
    }

    public String getUri() {
        return uri;
    }

    public void setCodeBean(CodeBean codeBean) {
        _POST = codeBean;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public static class CodeBean {
        /**
         * json and send_captcha are primitive ints, so they read 0 until set; username starts as
         * null.
         */
        private int json;
        private int send_captcha;
        private String username;

        public int getJson() {
            return json;
        }

        public int getSend_captcha() {
            return send_captcha;
        }

        public String getUsername() {
            return username;
        }

        public void setJson(int json) {
            this.json = json;
        }

        public void setSend_captcha(int send_captcha) {
            this.send_captcha = send_captcha;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
