/*
 * Holds the data for starting an exam: an int code, a service string, and a nested
 * ExamActivityEntityBean with a permission flag, a tip and an attempt id. Every accessor stores or
 * returns its field unchanged.
 */
package com.norvedor.oppostudy.entity;

/**
 * 开启考试bean
 */
public class ExamStartTest {

    private ExamActivityEntityBean examActivityEntity;
    private String service;
    private int code;

    public ExamActivityEntityBean getExamActivityEntity() {
        return examActivityEntity;
    }

    public void setExamActivityEntity(ExamActivityEntityBean examActivityEntity) {
        this.examActivityEntity = examActivityEntity;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Static nested, so it can be created without an ExamStartTest instance. examActivityEntity
     * stays null until setExamActivityEntity is called.
     */
    public static class ExamActivityEntityBean {

        private boolean allowTest;
        private String tip;
        private int actTestAttId;

        /**
         * The boolean getter uses the is prefix, so the bean property is named allowTest. It reads
         * false when never set.
         */
        public boolean isAllowTest() {
            return allowTest;
        }

        public void setAllowTest(boolean allowTest) {
            this.allowTest = allowTest;
        }

        public int getActTestAttId() {
            return actTestAttId;
        }

        public void setActTestAttId(int actTestAttId) {
            this.actTestAttId = actTestAttId;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
