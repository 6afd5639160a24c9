package com.norvedor.oppostudy.entity;

import java.util.List;

/**
 * The history of one exam, as Gson reads it: the result of the exam (examResultEntity) and one row
 * per submitted paper (historyList).
 */
public class ExamineHistory {

	private ExamResultEntityBean examResultEntity;
	private List<HistoryListBean> historyList;

	public ExamResultEntityBean getExamResultEntity() {
		return examResultEntity;
	}

	/**
	 * Null when the answer has no historyList.
	 */
	public List<HistoryListBean> getHistoryList() {
		return historyList;
	}

	/**
	 * The result of the exam. Static, so Gson can create it without an enclosing ExamineHistory.
	 */
	public static class ExamResultEntityBean {
		private String examStatus; // ASSESSING while the papers are being marked
		private float finalScore;
		private float passingScore;
		private int score; // full marks
		private String scorePolicy; // F first, N last, A average, H highest submission

		public String getExamStatus() {
			return examStatus;
		}

		public float getFinalScore() {
			return finalScore;
		}

		public float getPassingScore() {
			return passingScore;
		}

		public int getScore() {
			return score;
		}

		public String getScorePolicy() {
			return scorePolicy;
		}
	}

	/**
	 * One submitted paper.
	 */
	public static class HistoryListBean {
		private int actTestHistoryId;
		private long submitDate; // milliseconds
		private float historyFinalScore;
		private String historyStatus; // ASSESSING while the paper is being marked

		public int getActTestHistoryId() {
			return actTestHistoryId;
		}

		public long getSubmitDate() {
			return submitDate;
		}

		public float getHistoryFinalScore() {
			return historyFinalScore;
		}

		public String getHistoryStatus() {
			return historyStatus;
		}
	}
}
