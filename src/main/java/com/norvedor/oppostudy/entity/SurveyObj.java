package com.norvedor.oppostudy.entity;

/**
 * The information of a survey paper.
 */
public class SurveyObj {
}
