/*
 * Holds a profile answer, with the name and email nested under response.
 */
package com.common.lib.bawishentity;

/**
 * Naver profile answer.
 */
public class BawishNaverUserMessageBean {
    /**
     * Null until set; name and email are only reachable through it, so check it first.
     */
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {
        private String name;
        private String email;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
