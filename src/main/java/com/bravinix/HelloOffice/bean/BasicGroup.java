/*
 * Holds a weekly work schedule as plain state: one WorkType and one boolean flag per weekday, plus
 * in, out and morning-off times kept as strings next to their time-of-day variants. Every accessor
 * reads or writes one field directly, with no checks or derived values, so callers own any
 * parsing, validation and consistency between fields.
 */
package com.bravinix.HelloOffice.bean;

public class BasicGroup {

    /**
     * Each weekday type stays null until its setter runs, so readers must handle an unset day. The
     * Thursday field keeps the spelling thrusday, and its accessors use the same spelling.
     */
    WorkType mondayType, tuesdayType, wednesdayType, thrusdayType, fridayType, saturdayType, sundayType;
    /**
     * Times, the day and the id are stored exactly as given, with no parsing or format check, and
     * are null until set.
     */
    String inTime, outTime, morningOff, WorkingDayId,day,inTimeOfDay,morningOffTimeOfDay,typeName,outTimeOfDay;
    /**
     * Each flag is false until set. Nothing here links a flag to the WorkType of the same day, so
     * callers keep the two in step.
     */
    boolean isMondayEven, isTuesdayEven, isWednesdayEven, isThrusdayEven, isFridayEven, isSaturdayEven, isSundayEven;

    public String getInTimeOfDay() {
        return inTimeOfDay;
    }

    public void setInTimeOfDay(String inTimeOfDay) {
        this.inTimeOfDay = inTimeOfDay;
    }

    public String getOutTimeOfDay() {
        return outTimeOfDay;
    }

    public void setOutTimeOfDay(String outTimeOfDay) {
        this.outTimeOfDay = outTimeOfDay;
    }

    public String getMorningOffTimeOfDay() {
        return morningOffTimeOfDay;
    }

    public void setMorningOffTimeOfDay(String morningOffTimeOfDay) {
        this.morningOffTimeOfDay = morningOffTimeOfDay;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * These three constants are the only values a day type can hold besides null.
     */
    public enum WorkType{
        FULLDAY, BIWEEKLY, NWD;
    }
    public String getInTime() {
        return inTime;
    }

    public WorkType getMondayType() {
        return mondayType;
    }
    public void setMondayType(WorkType mondayType) {
        this.mondayType = mondayType;
    }
    public WorkType getTuesdayType() {
        return tuesdayType;
    }
    public void setTuesdayType(WorkType tuesdayType) {
        this.tuesdayType = tuesdayType;
    }
    public WorkType getWednesdayType() {
        return wednesdayType;
    }
    public void setWednesdayType(WorkType wednesdayType) {
        this.wednesdayType = wednesdayType;
    }

    public WorkType getThrusdayType() {
        return thrusdayType;
    }

    /**
     * The parameter is spelled thursdayType while the field and getter keep thrusday; both refer
     * to the same stored value.
     */
    public void setThrusdayType(WorkType thursdayType) {
        this.thrusdayType = thursdayType;
    }

    public WorkType getFridayType() {
        return fridayType;
    }

    public void setFridayType(WorkType fridayType) {
        this.fridayType = fridayType;
    }

    public WorkType getSaturdayType() {
        return saturdayType;
    }

    public void setSaturdayType(WorkType saturdayType) {
        this.saturdayType = saturdayType;
    }

    public WorkType getSundayType() {
        return sundayType;
    }

    public void setSundayType(WorkType sundayType) {
        this.sundayType = sundayType;
    }

    public String getWorkingDayId() {
        return WorkingDayId;
    }

    /**
     * The field name differs from the parameter only in the case of its first letter, so the plain
     * assignment writes the field without needing this.
     */
    public void setWorkingDayId(String workingDayId) {
        WorkingDayId = workingDayId;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }
    public String getOutTime() {
        return outTime;
    }
    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }
    public String getMorningOff() {
        return morningOff;
    }
    public void setMorningOff(String morningOff) {
        this.morningOff = morningOff;
    }
    /**
     * The boolean getters use the is prefix while the setters drop it, so the pairs are isXxxEven
     * and setXxxEven.
     */
    public boolean isMondayEven() {
        return isMondayEven;
    }
    public void setMondayEven(boolean isMondayEven) {
        this.isMondayEven = isMondayEven;
    }
    public boolean isTuesdayEven() {
        return isTuesdayEven;
    }
    public void setTuesdayEven(boolean isTuesdayEven) {
        this.isTuesdayEven = isTuesdayEven;
    }
    public boolean isWednesdayEven() {
        return isWednesdayEven;
    }
    public void setWednesdayEven(boolean isWednesdayEven) {
        this.isWednesdayEven = isWednesdayEven;
    }
    public boolean isThrusdayEven() {
        return isThrusdayEven;
    }
    public void setThrusdayEven(boolean isThursdayEven) {
        this.isThrusdayEven = isThursdayEven;
    }
    public boolean isFridayEven() {
        return isFridayEven;
    }
    public void setFridayEven(boolean isFridayEven) {
        this.isFridayEven = isFridayEven;
    }
    public boolean isSaturdayEven() {
        return isSaturdayEven;
    }
    public void setSaturdayEven(boolean isSaturdayEven) {
        this.isSaturdayEven = isSaturdayEven;
    }
    public boolean isSundayEven() {
        return isSundayEven;
    }
    public void setSundayEven(boolean isSundayEven) {
        this.isSundayEven = isSundayEven;
    }

}
