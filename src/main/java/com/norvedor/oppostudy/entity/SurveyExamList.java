/*
 * Describes one questionnaire entry with its ids, name, description, end date and status, as a
 * plain bean that is not Serializable. Four pairs of accessors use names other than their fields:
 * getId and setId use qnId, getName uses qnName, getStatus uses qnStatus and getEnddate uses
 * endDate. Accessor-based and field-based mapping therefore see different property names.
 */
package com.norvedor.oppostudy.entity;

public class SurveyExamList {
    private int qnId;
    private String qnName;
    private String description;
    private String endDate;
    private String qnStatus;
    /**
     * testId, actTestHistoryId and actAttId are separate ints that start at 0; nothing here
     * derives one from another.
     */
    private int testId;
    private int actTestHistoryId;

    public int getActTestHistoryId() {
        return actTestHistoryId;
    }

    public void setActTestHistoryId(int actTestHistoryId) {
        this.actTestHistoryId = actTestHistoryId;
    }

    private int actAttId;

    public int getActAttId() {
        return actAttId;
    }

    public void setActAttId(int actAttId) {
        this.actAttId = actAttId;
    }

    public int getId() {
        return qnId;
    }

    public void setId(int id) {
        this.qnId = id;
    }

    public String getEnddate() {
        return endDate;
    }

    public void setEnddate(String enddate) {
        this.endDate = enddate;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public String getStatus() {
        return qnStatus;
    }

    public void setStatus(String status) {
        this.qnStatus = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return qnName;
    }

    public void setName(String name) {
        this.qnName = name;
    }
}
