package com.norvedor.oppostudy.entity;

/**
 * The answer to a submitted survey or vote, as Gson reads it. It is the same answer as that of a
 * submitted paper (code, codeDesc, actAttId), so it is a SubmitPublic.
 */
public class SurveyPublicSubmit extends SubmitPublic {
}
