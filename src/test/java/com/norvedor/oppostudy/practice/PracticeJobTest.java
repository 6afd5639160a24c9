package com.norvedor.oppostudy.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.SearchListActivity;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.entity.MyExamination;
import com.norvedor.oppostudy.entity.SurveyExamList;
import com.norvedor.oppostudy.entity.TrainingIndex;
import com.norvedor.oppostudy.util.GameURL;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5, practice: the 测评 tab's exams, surveys and training camp, taken as a user takes them. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/** The exam tab lists the project's exams; a row opens its details; the tab's area filter narrows the list. */
	@Test
	public void theExamListShowsTheProjectsExamsAndARowOpensItsDetails() throws Exception {
		ExamMainActivity practice = openPractice();
		final ListView list = list(practice, ExaminationFragments.class);
		int row = rowOf(list, "新品知识考试");
		list.performItemClick(view(list, row), row, row);
		final ExaminationDetails details = TestSupport.follow(practice, ExaminationDetails.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "新品知识考试".equals(text(details, R.id.ex_detail_title));
			}
		});
		assertEquals("3次", text(details, R.id.ex_detail_kscs_num));
		assertEquals("100分", text(details, R.id.ex_detail_zfen));
		assertEquals("60分", text(details, R.id.ex_detail_fens));
		assertEquals("最高分数", text(details, R.id.ex_detail_scorecaltype));
		assertEquals("30分钟", text(details, R.id.ex_detail_time));

		practice.findViewById(R.id.id_tab1_examination).performClick(); // not tap(): the layout gives the tab no height
		ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView1);
		TestSupport.tap(view(areas, 2).findViewById(R.id.textView1)); // 工厂考试
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("门店安全测验", ((MyExamination) list.getAdapter().getItem(0)).getName());
	}

	/**
	 * Taking the exam from its row: each question answered on its page, the paper handed in; the server's score shows
	 * and the list row and the returned result carry the new status.
	 */
	@Test
	public void anExamTakenFromTheListIsScoredAndTheRowShowsTheResult() throws Exception {
		ExamMainActivity practice = openPractice();
		final ListView list = list(practice, ExaminationFragments.class);
		final int row = rowOf(list, "新品知识考试");
		view(list, row).findViewById(R.id.ex_come).performClick();
		final ExaminationIndexActivity paper = TestSupport.follow(practice, ExaminationIndexActivity.class);
		final ListView options = (ListView) paper.findViewById(R.id.ex_select_lv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return options.getAdapter() != null;
			}
		});
		choose(options, 0); // right
		paper.findViewById(R.id.updown_down).performClick();
		choose(options, 0); // wrong
		paper.findViewById(R.id.updown_down).performClick();
		choose(options, 0);
		choose(options, 2); // right
		paper.findViewById(R.id.updown_down).performClick();
		paper.findViewById(R.id.ex_if_yes_rl).performClick(); // right
		paper.findViewById(R.id.updown_down).performClick();
		ListView blanks = (ListView) paper.findViewById(R.id.tra_tk_lv);
		((EditText) view(blanks, 0).findViewById(R.id.ex_tk_content)).setText("120"); // right
		paper.findViewById(R.id.updown_down_submit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("已完成,确定要提交吗？", ((TextView) confirm.findViewById(R.id.tv_main_context)).getText().toString());
		confirm.findViewById(R.id.xjph_localList2).performClick();
		waitForToast("考试通过，得分80");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return paper.isFinishing();
			}
		});
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "P".equals(((MyExamination) list.getAdapter().getItem(row)).getStatus());
			}
		});
		shadowOf(practice).receiveResult(paper.getIntent(), shadowOf(paper).getResultCode(), shadowOf(paper).getResultIntent());
		assertEquals("P", ((MyExamination) list.getAdapter().getItem(row)).getStatus());
		assertEquals("已通过", ((TextView) view(list, row).findViewById(R.id.ex_item_statusCode)).getText().toString());
	}

	/**
	 * A paper of one judge question wants a choice before it is handed in, and scores the choice; the exam allows one
	 * attempt, so afterwards its row offers no new attempt and its details disable the start.
	 */
	@Test
	public void aOneAttemptExamScoresTheJudgeChoiceAndThenOffersNoAttempt() throws Exception {
		ExamMainActivity practice = openPractice();
		final ListView list = list(practice, ExaminationFragments.class);
		final int row = rowOf(list, "门店安全测验");
		view(list, row).findViewById(R.id.ex_come).performClick();
		final ExaminationIndexActivity paper = TestSupport.follow(practice, ExaminationIndexActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return paper.findViewById(R.id.ex_include_if).getVisibility() == View.VISIBLE;
			}
		});
		paper.findViewById(R.id.ex_if_submit).performClick();
		assertEquals("选择后提交", ShadowToast.getTextOfLatestToast());
		paper.findViewById(R.id.ex_if_yes_rl).performClick();
		paper.findViewById(R.id.ex_if_submit).performClick();
		waitForToast("考试通过，得分100");

		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "P".equals(((MyExamination) list.getAdapter().getItem(row)).getStatus());
			}
		});
		assertEquals(View.INVISIBLE, view(list, row).findViewById(R.id.ex_come).getVisibility());
		list.performItemClick(view(list, row), row, row);
		final ExaminationDetails details = TestSupport.follow(practice, ExaminationDetails.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已通过".equals(text(details, R.id.ex_detail_status));
			}
		});
		assertEquals("1次", text(details, R.id.ex_detail_ykcs_num));
		assertEquals("100分", text(details, R.id.ex_detail_defen));
		assertFalse(details.findViewById(R.id.ex_select).isEnabled());
	}

	/** The history lists the submissions with their scores; one opens the submitted paper, and from it its wrong questions. */
	@Test
	public void theHistoryOpensASubmittedPaperAndItsWrongQuestions() throws Exception {
		ExamMainActivity practice = openPractice();
		ListView list = list(practice, ExaminationFragments.class);
		view(list, rowOf(list, "新品知识考试")).findViewById(R.id.ex_view).performClick();
		ExaminationHistoryActivity history = TestSupport.follow(practice, ExaminationHistoryActivity.class);
		final ListView rows = (ListView) history.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		int seeded = -1;
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ("40.0分".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_test_final_score)).getText().toString())) {
				seeded = i;
			}
		}
		assertEquals("不合格", ((TextView) rows.getChildAt(seeded).findViewById(R.id.tv_test_status)).getText().toString());
		rows.performItemClick(rows.getChildAt(seeded), seeded, seeded);
		final ExaminationIndexActivity paper = TestSupport.follow(history, ExaminationIndexActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "/5".equals(text(paper, R.id.updown_downtv));
			}
		});
		assertEquals("查看试卷", paper.getTitleBar().getTitleTextButton().getText().toString());
		assertEquals(View.GONE, paper.findViewById(R.id.updown_down_submit).getVisibility());

		paper.getTitleBar().getRightLayout().findViewById(R.id.tv_toexam).performClick();
		final ExaminationIndexActivity wrong = TestSupport.follow(paper, ExaminationIndexActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "/3".equals(text(wrong, R.id.updown_downtv));
			}
		});
		assertEquals("查看错题", wrong.getTitleBar().getTitleTextButton().getText().toString());
	}

	/**
	 * The survey tab lists the project's surveys; one filled in from its details page is handed in and shows as submitted;
	 * its 查看问卷 then shows the answers, the written one too.
	 */
	@Test
	public void aSurveyFilledInFromItsDetailsIsHandedIn() throws Exception {
		ExamMainActivity practice = openPractice();
		practice.findViewById(R.id.id_tab2_survey).performClick();
		final ListView list = list(practice, SurveyFragments.class);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row = "培训满意度调查".equals(((SurveyExamList) list.getAdapter().getItem(i)).getName()) ? i : row;
		}
		assertEquals("待填写", ((TextView) view(list, row).findViewById(R.id.survey_item_statusCode)).getText().toString());
		list.performItemClick(view(list, row), row, row);
		final DetailsActivity details = TestSupport.follow(practice, DetailsActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "填写问卷".equals(text(details, R.id.details_into));
			}
		});
		details.findViewById(R.id.details_into).performClick();
		final ExaminationIndexActivity paper = TestSupport.follow(details, ExaminationIndexActivity.class);
		final ListView options = (ListView) paper.findViewById(R.id.ex_select_lv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return options.getAdapter() != null;
			}
		});
		assertEquals(View.GONE, paper.findViewById(R.id.countdown_ll).getVisibility());
		choose(options, 0);
		paper.findViewById(R.id.updown_down).performClick();
		((EditText) paper.findViewById(R.id.subjective_pov_et)).setText("多讲门店案例");
		paper.findViewById(R.id.updown_down_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.xjph_localList2).performClick();
		waitForToast("问卷提交成功");
		assertTrue(paper.isFinishing());
		assertEquals(50, shadowOf(paper).getResultCode());
		final int submitted = row;
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "SUBMITTED".equals(((SurveyExamList) list.getAdapter().getItem(submitted)).getStatus());
			}
		});
		assertEquals("已提交", ((TextView) view(list, row).findViewById(R.id.survey_item_statusCode)).getText().toString());

		// the row's 查看问卷 shows the paper with the answers handed in
		view(list, row).findViewById(R.id.survey_come).performClick(); // not tap(): the row's layout gives it no size
		final ExaminationIndexActivity answered = TestSupport.follow(practice, ExaminationIndexActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) answered.findViewById(R.id.ex_select_lv)).getAdapter() != null;
			}
		});
		answered.findViewById(R.id.updown_down).performClick(); // not tap(): the layout gives the button no height
		assertEquals("多讲门店案例", text(answered, R.id.subjective_my_answer));
	}

	/**
	 * The training camp lists the project's cases; a case opens its question, whose extended reading lists the case's
	 * resources and shows an article; the answer handed in marks the case answered.
	 */
	@Test
	public void aTrainingCaseOpensItsReadingAndIsAnswered() throws Exception {
		ExamMainActivity practice = openPractice();
		practice.findViewById(R.id.id_tab3_training).performClick();
		final ListView list = list(practice, TrainingFragment.class);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row = "新员工迎宾".equals(((TrainingIndex) list.getAdapter().getItem(i)).getName()) ? i : row;
		}
		list.performItemClick(view(list, row), row, row);
		final TrainingSelectActivity trainingCase = TestSupport.follow(practice, TrainingSelectActivity.class);
		final ListView options = (ListView) trainingCase.findViewById(R.id.training_select_lv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return options.getAdapter() != null;
			}
		});

		trainingCase.findViewById(R.id.training_read).performClick();
		TrainingReadsActivity reads = TestSupport.follow(trainingCase, TrainingReadsActivity.class);
		final ListView resources = (ListView) reads.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return resources.getAdapter() != null && resources.getAdapter().getCount() == 1;
			}
		});
		resources.performItemClick(view(resources, 0), 0, 0);
		TrainingReadXq article = TestSupport.follow(reads, TrainingReadXq.class);
		assertEquals("迎宾三句话", text(article, R.id.tra_read_text));
		assertEquals("<p>您好，欢迎光临。</p>",
				shadowOf((WebView) article.findViewById(R.id.tra_read_webview)).getLastLoadDataWithBaseURL().data);

		choose(options, 0);
		trainingCase.findViewById(R.id.training_obj_submit).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return trainingCase.isFinishing();
			}
		});
		assertEquals(40, shadowOf(trainingCase).getResultCode());
		assertEquals("COMPLETE", shadowOf(trainingCase).getResultIntent().getStringExtra("status"));
		assertEquals("COMPLETE", ((TrainingIndex) list.getAdapter().getItem(row)).getStatus());
		assertEquals("已答卷", ((TextView) view(list, row).findViewById(R.id.tra_item_statusCode)).getText().toString());
	}

	/** The search on the survey and training pages finds that page's kind; a found survey and a found case open. */
	@Test
	public void eachPagesSearchFindsItsOwnKindAndOpensIt() throws Exception {
		ExamMainActivity practice = openPractice();
		practice.findViewById(R.id.id_tab2_survey).performClick();
		SearchListActivity surveys = search(practice, "满意");
		ListView found = searched(surveys);
		assertEquals("培训满意度调查", ((SurveyExamList) found.getAdapter().getItem(0)).getName());
		found.performItemClick(view(found, 0), 0, 0);
		TestSupport.follow(surveys, DetailsActivity.class);

		practice.findViewById(R.id.id_tab3_training).performClick();
		SearchListActivity cases = search(practice, "迎宾");
		found = searched(cases);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("新员工迎宾", ((TrainingIndex) found.getAdapter().getItem(0)).getName());
		found.performItemClick(view(found, 0), 0, 0);
		TestSupport.follow(cases, TrainingSelectActivity.class);
	}

	/**
	 * The progress screen jumps to a picked question; handing in asks first and counts the questions left unanswered;
	 * declining keeps the paper open and unsent.
	 */
	@Test
	public void theProgressJumpsToAQuestionAndHandingInCountsTheUnansweredAndCanBeDeclined() throws Exception {
		ExamMainActivity practice = openPractice();
		ListView list = list(practice, ExaminationFragments.class);
		view(list, rowOf(list, "新品知识考试")).findViewById(R.id.ex_come).performClick();
		final ExaminationIndexActivity paper = TestSupport.follow(practice, ExaminationIndexActivity.class);
		final ListView options = (ListView) paper.findViewById(R.id.ex_select_lv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return options.getAdapter() != null;
			}
		});
		choose(options, 1);
		paper.findViewById(R.id.ex_jd_rl).performClick();
		ExaminationJdActivity progress = TestSupport.follow(paper, ExaminationJdActivity.class);
		GridView cells = (GridView) progress.findViewById(R.id.ex_jd_gv);
		cells.performItemClick(null, 2, 2);
		assertTrue(progress.isFinishing());
		shadowOf(paper).receiveResult(progress.getIntent(), shadowOf(progress).getResultCode(),
				shadowOf(progress).getResultIntent());
		assertEquals("3", text(paper, R.id.updown_uptv));

		paper.findViewById(R.id.updown_down_submit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("你还有4题未完成，确定要提交吗？", ((TextView) confirm.findViewById(R.id.tv_main_context)).getText().toString());
		confirm.findViewById(R.id.xjph_localList).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertFalse(confirm.isShowing());
		assertFalse(paper.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** Types the words into the tab's search field and searches. */
	static SearchListActivity search(ExamMainActivity practice, String words) throws Exception {
		practice.findViewById(R.id.seek).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText field = (EditText) popup.getContentView().findViewById(R.id.edittext);
		field.setText(words);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return TestSupport.follow(practice, SearchListActivity.class);
	}

	/** The search's result list, once it has rows. */
	static ListView searched(SearchListActivity search) throws Exception {
		final ListView list = (ListView) search.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return list;
	}

	/** Taps the option of the question on screen. */
	static void choose(ListView options, int index) {
		options.performItemClick(view(options, index), index, index);
	}

	static void waitForToast(final String text) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Logs sunqi in through the login screen and opens the home's 测评 tab. */
	static ExamMainActivity openPractice() throws Exception {
		MenuActivity home = TestSupport.logIn("sunqi");
		home.findViewById(R.id.lin__study).performClick();
		return TestSupport.hosted(home);
	}

	/** The list of the tab's page (ExaminationFragments, SurveyFragments or TrainingFragment), once it has rows. */
	static ListView list(final ExamMainActivity practice, final Class<? extends Fragment> page) throws Exception {
		final ListView[] list = new ListView[1];
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Fragment f : practice.getSupportFragmentManager().getFragments()) {
					list[0] = page.isInstance(f) && f.getView() != null
							? (ListView) f.getView().findViewById(R.id.mlv_articleListView) : list[0];
				}
				return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
			}
		});
		return list[0];
	}

	/** The position of the exam with the name. */
	static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((MyExamination) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** The row's view as the list shows it. */
	static View view(ListView list, int row) {
		shadowOf(Looper.getMainLooper()).idle();
		View v = list.getChildAt(row - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(row, null, list);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
