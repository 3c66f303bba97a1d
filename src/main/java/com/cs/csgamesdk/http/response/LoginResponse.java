/*
 * Holds the login session as one shared object. setData stores the user data, and any caller reads
 * it back through getInstance().getData(), which is null until set. Code and msg come from
 * Response.
 */
package com.cs.csgamesdk.http.response;

/**
 * 登录返回，getInstance() 为当前登录会话
 */
public class LoginResponse extends Response {

    private static final LoginResponse INSTANCE = new LoginResponse();

    private LoginResponseData data;

    public static LoginResponse getInstance() {
        return INSTANCE;
    }

    public LoginResponseData getData() {
        return data;
    }

    public void setData(LoginResponseData data) {
        this.data = data;
    }

    public static class LoginResponseData {
        private String user_id;
        private String username;
        private String access_token;
        private String mobile;
        /**
         * Real-name state is kept as text rather than a boolean, so callers compare string values.
         */
        private String is_real_name;
        /**
         * A primitive int, so a LoginResponseData never given an age reports 0, not null.
         */
        private int age;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getIs_real_name() {
            return is_real_name;
        }

        public void setIs_real_name(String is_real_name) {
            this.is_real_name = is_real_name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }
}
