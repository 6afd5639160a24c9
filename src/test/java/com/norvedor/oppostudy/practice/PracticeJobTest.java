/*
 * Robolectric tests of the home screen's 测评 tab, hosted as ExamMainActivity. Its fragments hold
 * the exam, survey and training lists. A user is logged in and the tab opened through
 * openPractice. Papers are taken in ExaminationIndexActivity page by page with the down arrow and
 * handed in through a confirm dialog, where xjph_localList2 accepts and xjph_localList declines.
 * Each test then checks the toast, the list row's entity and its drawn view. Results of finished
 * screens are passed back with receiveResult. The helpers list, rowOf and view locate rows, and
 * view idles the main looper so that rows reflect the latest updates.
 */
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

/** Practice: the 测评 tab's exams, surveys and training camp, taken as a user takes them. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobTest {

	@Before
	public void freshStart() {
		// Runs before every test, so each test starts from what TestSupport.freshStart resets.
		TestSupport.freshStart();
	}

	/** The exam tab lists the project's exams; a row opens its details; the tab's area filter narrows the list. */
	@Test
	public void theExamListShowsTheProjectsExamsAndARowOpensItsDetails() throws Exception {
		ExamMainActivity practice = openPractice();
		final ListView list = list(practice, ExaminationFragments.class);
		TestSupport.assertRowShown(list);
		// Rows are found by exam name, so a change in the server's order does not break the test.
		int row = rowOf(list, "新品知识考试");
		list.performItemClick(view(list, row), row, row);
		final ExaminationDetails details = TestSupport.follow(practice, ExaminationDetails.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "新品知识考试".equals(text(details, R.id.ex_detail_title));
			}
		});
		// These figures come from the exam's seeded settings: three attempts, 100 total, 60 to
		// pass, best score kept, 30 minutes.
		assertEquals("3次", text(details, R.id.ex_detail_kscs_num));
		assertEquals("100分", text(details, R.id.ex_detail_zfen));
		assertEquals("60分", text(details, R.id.ex_detail_fens));
		assertEquals("最高分数", text(details, R.id.ex_detail_scorecaltype));
		assertEquals("30分钟", text(details, R.id.ex_detail_time));

		// Tapping the already selected exam tab opens the area filter popup.
		TestSupport.tap(practice.findViewById(R.id.id_tab1_examination));
		ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView1);
		TestSupport.tap(view(areas, 2).findViewById(R.id.textView1)); // 工厂考试
		// Filtering reloads the same list object, so that list is polled until one row remains.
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
		// ex_come starts the exam from the row itself, without the details screen.
		TestSupport.tap(view(list, row).findViewById(R.id.ex_come));
		final ExaminationIndexActivity paper = TestSupport.follow(practice, ExaminationIndexActivity.class);
		final ListView options = (ListView) paper.findViewById(R.id.ex_select_lv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return options.getAdapter() != null;
			}
		});
		TestSupport.assertRowShown(options);
		// Four of the five questions are marked right. Against a total of 100, that gives the 80
		// the toast expects when every question counts 20.
		choose(options, 0); // right
		TestSupport.tap(paper.findViewById(R.id.updown_down));
		choose(options, 0); // wrong
		TestSupport.tap(paper.findViewById(R.id.updown_down));
		choose(options, 0);
		choose(options, 2); // right
		TestSupport.tap(paper.findViewById(R.id.updown_down));
		TestSupport.tap(paper.findViewById(R.id.ex_if_yes_rl)); // right
		TestSupport.tap(paper.findViewById(R.id.updown_down));
		ListView blanks = (ListView) paper.findViewById(R.id.tra_tk_lv);
		((EditText) view(blanks, 0).findViewById(R.id.ex_tk_content)).setText("120"); // right
		// Every question is answered, so the confirm dialog reads "已完成".
		TestSupport.tap(paper.findViewById(R.id.updown_down_submit));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("已完成,确定要提交吗？", ((TextView) confirm.findViewById(R.id.tv_main_context)).getText().toString());
		TestSupport.tap(confirm.findViewById(R.id.xjph_localList2));
		waitForToast("考试通过，得分80");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return paper.isFinishing();
			}
		});
		// The row turns "P" before the result is handed back. Delivering the result afterwards
		// must keep it "P" and show "已通过".
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "P".equals(((MyExamination) list.getAdapter().getItem(row)).getStatus());
			}
		});
		// The paper's own intent is passed as the intent it was started with.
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
		TestSupport.tap(view(list, row).findViewById(R.id.ex_come));
		final ExaminationIndexActivity paper = TestSupport.follow(practice, ExaminationIndexActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This exam's single question is a true/false question, shown by the ex_include_if
				// layout.
				return paper.findViewById(R.id.ex_include_if).getVisibility() == View.VISIBLE;
			}
		});
		// Submitting with nothing chosen gives a toast and keeps the paper open.
		TestSupport.tap(paper.findViewById(R.id.ex_if_submit));
		assertEquals("选择后提交", ShadowToast.getTextOfLatestToast());
		TestSupport.tap(paper.findViewById(R.id.ex_if_yes_rl));
		TestSupport.tap(paper.findViewById(R.id.ex_if_submit));
		waitForToast("考试通过，得分100");

		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "P".equals(((MyExamination) list.getAdapter().getItem(row)).getStatus());
			}
		});
		// A passed one-attempt exam hides its start button as INVISIBLE, not GONE.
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
		// The details page keeps the start control but disables it, because the attempt count is
		// used up.
		assertFalse(details.findViewById(R.id.ex_select).isEnabled());
	}

	/** The history lists the submissions with their scores; one opens the submitted paper, and from it its wrong questions. */
	@Test
	public void theHistoryOpensASubmittedPaperAndItsWrongQuestions() throws Exception {
		ExamMainActivity practice = openPractice();
		ListView list = list(practice, ExaminationFragments.class);
		// ex_view on the row opens the exam's submission history.
		TestSupport.tap(view(list, rowOf(list, "新品知识考试")).findViewById(R.id.ex_view));
		ExaminationHistoryActivity history = TestSupport.follow(practice, ExaminationHistoryActivity.class);
		final ListView rows = (ListView) history.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		TestSupport.assertRowShown(rows);
		// The seeded submission is found by its score, not its position. If several rows show
		// "40.0分", the last drawn one is taken.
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
				// The page counter's total, "/5", means the whole submitted paper has loaded.
				return "/5".equals(text(paper, R.id.updown_downtv));
			}
		});
		assertEquals("查看试卷", paper.getTitleBar().getTitleTextButton().getText().toString());
		// A submitted paper opens read-only, so its submit button is GONE.
		assertEquals(View.GONE, paper.findViewById(R.id.updown_down_submit).getVisibility());

		// The right-hand title button opens the wrong questions. Three wrong of five leaves two
		// right, which matches 40.0 at 20 points each.
		TestSupport.tap(paper.getTitleBar().getRightLayout().findViewById(R.id.tv_toexam));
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
	 * The survey tab lists the project's surveys; one filled in from its details page (a written answer cleared again is
	 * no answer) is handed in and shows as submitted; its 查看问卷 then shows the answers, the written one too.
	 */
	@Test
	public void aSurveyFilledInFromItsDetailsIsHandedIn() throws Exception {
		ExamMainActivity practice = openPractice();
		TestSupport.tap(practice.findViewById(R.id.id_tab2_survey));
		final ListView list = list(practice, SurveyFragments.class);
		TestSupport.assertRowShown(list);
		int row = -1;
		// The loop keeps the last matching index and leaves -1 when no survey has that name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row = "培训满意度调查".equals(((SurveyExamList) list.getAdapter().getItem(i)).getName()) ? i : row;
		}
		assertEquals("待填写", ((TextView) view(list, row).findViewById(R.id.survey_item_statusCode)).getText().toString());
		list.performItemClick(view(list, row), row, row);
		final DetailsActivity details = TestSupport.follow(practice, DetailsActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The button's text is set once the details have loaded.
				return "填写问卷".equals(text(details, R.id.details_into));
			}
		});
		TestSupport.tap(details.findViewById(R.id.details_into));
		final ExaminationIndexActivity paper = TestSupport.follow(details, ExaminationIndexActivity.class);
		final ListView options = (ListView) paper.findViewById(R.id.ex_select_lv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return options.getAdapter() != null;
			}
		});
		// A survey has no time limit, so its countdown is hidden.
		assertEquals(View.GONE, paper.findViewById(R.id.countdown_ll).getVisibility());
		choose(options, 0);
		TestSupport.tap(paper.findViewById(R.id.updown_down));
		EditText written = (EditText) paper.findViewById(R.id.subjective_pov_et);
		written.setText("多讲");
		written.setText(""); // an answer written and cleared again is no answer
		// The written answer was cleared, so one question counts as unanswered.
		TestSupport.tap(paper.findViewById(R.id.updown_down_submit));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("你还有1题未完成，确定要提交吗？", ((TextView) confirm.findViewById(R.id.tv_main_context)).getText().toString());
		// Declining closes the dialog and leaves the paper open, so the answer can be written and
		// handed in again.
		TestSupport.tap(confirm.findViewById(R.id.xjph_localList));
		written.setText("多讲门店案例");
		TestSupport.tap(paper.findViewById(R.id.updown_down_submit));
		TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.xjph_localList2));
		waitForToast("问卷提交成功");
		assertTrue(paper.isFinishing());
		// A handed-in survey finishes with result code 50. A training case uses 40, as handIn
		// checks.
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
		TestSupport.tap(view(list, row).findViewById(R.id.survey_come));
		final ExaminationIndexActivity answered = TestSupport.follow(practice, ExaminationIndexActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) answered.findViewById(R.id.ex_select_lv)).getAdapter() != null;
			}
		});
		TestSupport.tap(answered.findViewById(R.id.updown_down));
		assertEquals("多讲门店案例", text(answered, R.id.subjective_my_answer));
	}

	/**
	 * The training camp lists the project's cases; a case opens its question, whose extended reading lists the case's
	 * resources and shows an article; the answer handed in marks the case answered.
	 */
	@Test
	public void aTrainingCaseOpensItsReadingAndIsAnswered() throws Exception {
		ExamMainActivity practice = openPractice();
		TestSupport.tap(practice.findViewById(R.id.id_tab3_training));
		final ListView list = list(practice, TrainingFragment.class);
		TestSupport.assertRowShown(list);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row = "新员工迎宾".equals(((TrainingIndex) list.getAdapter().getItem(i)).getName()) ? i : row;
		}
		// openCase returns only once the case's options have loaded.
		TrainingSelectActivity trainingCase = openCase(practice, list, row);
		TestSupport.tap(trainingCase.findViewById(R.id.training_read));
		TrainingReadsActivity reads = TestSupport.follow(trainingCase, TrainingReadsActivity.class);
		final ListView resources = (ListView) reads.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The seeded case has exactly one resource.
				return resources.getAdapter() != null && resources.getAdapter().getCount() == 1;
			}
		});
		TestSupport.assertRowShown(resources);
		resources.performItemClick(view(resources, 0), 0, 0);
		TrainingReadXq article = TestSupport.follow(reads, TrainingReadXq.class);
		assertEquals("迎宾三句话", text(article, R.id.tra_read_text));
		// The article's HTML is shown through loadDataWithBaseURL, so the last data passed to it
		// is compared.
		assertEquals("<p>您好，欢迎光临。</p>",
				shadowOf((WebView) article.findViewById(R.id.tra_read_webview)).getLastLoadDataWithBaseURL().data);

		// Handed in with nothing chosen, the case is refused and closes; the row keeps its status.
		assertEquals("NOTSTART", handIn(trainingCase));
		assertEquals("待答卷", ((TextView) view(list, row).findViewById(R.id.tra_item_statusCode)).getText().toString());

		// The refused hand-in closed the case screen, so a new one is opened from the same row.
		trainingCase = openCase(practice, list, row);
		choose((ListView) trainingCase.findViewById(R.id.training_select_lv), 0);
		assertEquals("COMPLETE", handIn(trainingCase));
		// Both the row's entity and its drawn status change after the accepted hand-in.
		assertEquals("COMPLETE", ((TrainingIndex) list.getAdapter().getItem(row)).getStatus());
		assertEquals("已答卷", ((TextView) view(list, row).findViewById(R.id.tra_item_statusCode)).getText().toString());
	}

	/** The search on the survey and training pages finds that page's kind; a found survey and a found case open. */
	@Test
	public void eachPagesSearchFindsItsOwnKindAndOpensIt() throws Exception {
		ExamMainActivity practice = openPractice();
		TestSupport.tap(practice.findViewById(R.id.id_tab2_survey));
		// The kind of result follows the selected tab: survey rows here, TrainingIndex rows after
		// the training tab is chosen.
		SearchListActivity surveys = search(practice, "满意");
		ListView found = searched(surveys);
		assertEquals("培训满意度调查", ((SurveyExamList) found.getAdapter().getItem(0)).getName());
		found.performItemClick(view(found, 0), 0, 0);
		TestSupport.follow(surveys, DetailsActivity.class);

		TestSupport.tap(practice.findViewById(R.id.id_tab3_training));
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
		TestSupport.tap(view(list, rowOf(list, "新品知识考试")).findViewById(R.id.ex_come));
		final ExaminationIndexActivity paper = TestSupport.follow(practice, ExaminationIndexActivity.class);
		final ListView options = (ListView) paper.findViewById(R.id.ex_select_lv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return options.getAdapter() != null;
			}
		});
		// Only the first question is answered. With five questions, four are left, which the
		// confirm text below counts.
		choose(options, 1);
		TestSupport.tap(paper.findViewById(R.id.ex_jd_rl));
		ExaminationJdActivity progress = TestSupport.follow(paper, ExaminationJdActivity.class);
		GridView cells = (GridView) progress.findViewById(R.id.ex_jd_gv);
		TestSupport.assertRowShown(cells);
		// Grid cell 2 is the third question, and the page counter shows "3" after the jump.
		cells.performItemClick(null, 2, 2);
		assertTrue(progress.isFinishing());
		// The progress screen's result is handed back by hand, and that result moves the paper to
		// the picked question.
		shadowOf(paper).receiveResult(progress.getIntent(), shadowOf(progress).getResultCode(),
				shadowOf(progress).getResultIntent());
		assertEquals("3", text(paper, R.id.updown_uptv));

		TestSupport.tap(paper.findViewById(R.id.updown_down_submit));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("你还有4题未完成，确定要提交吗？", ((TextView) confirm.findViewById(R.id.tv_main_context)).getText().toString());
		TestSupport.tap(confirm.findViewById(R.id.xjph_localList));
		// Advancing the main looper two seconds lets any delayed work run. The paper must still be
		// open and the dialog closed.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertFalse(confirm.isShowing());
		assertFalse(paper.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** Types the words into the tab's search field and searches. */
	static SearchListActivity search(ExamMainActivity practice, String words) throws Exception {
		// The search field sits in the popup that the tab's search button opens. The search action
		// starts SearchListActivity from the practice screen.
		TestSupport.tap(practice.findViewById(R.id.seek));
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
				// A null adapter and an empty adapter both mean the results have not arrived yet.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		TestSupport.assertRowShown(list);
		return list;
	}

	/** Opens the camp list's case at the row, once its question has loaded. */
	static TrainingSelectActivity openCase(ExamMainActivity practice, ListView list, int row) throws Exception {
		// The row is clicked with its drawn view, and the case screen that this starts is
		// followed.
		list.performItemClick(view(list, row), row, row);
		TrainingSelectActivity trainingCase = TestSupport.follow(practice, TrainingSelectActivity.class);
		final ListView options = (ListView) trainingCase.findViewById(R.id.training_select_lv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return options.getAdapter() != null;
			}
		});
		return trainingCase;
	}

	/** Taps 提交 on the case and waits until it closes; the status that it hands back to the list. */
	static String handIn(final TrainingSelectActivity trainingCase) throws Exception {
		// The case must finish after the tap whether the answer is accepted or refused. Both
		// outcomes return code 40, with the case's status in the "status" extra.
		TestSupport.tap(trainingCase.findViewById(R.id.training_obj_submit));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return trainingCase.isFinishing();
			}
		});
		assertEquals(40, shadowOf(trainingCase).getResultCode());
		return shadowOf(trainingCase).getResultIntent().getStringExtra("status");
	}

	/** Taps the option of the question on screen. */
	static void choose(ListView options, int index) {
		// The row's own view is passed, so the click carries the option as it is drawn.
		options.performItemClick(view(options, index), index, index);
	}

	static void waitForToast(final String text) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares with the latest toast only, so an earlier toast with the same text ends
				// the wait at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Logs sunqi in through the login screen and opens the home's 测评 tab. */
	static ExamMainActivity openPractice() throws Exception {
		// Logs in through the login screen, and lin__study selects the tab whose hosted activity
		// is returned.
		MenuActivity home = TestSupport.logIn("sunqi");
		TestSupport.tap(home.findViewById(R.id.lin__study));
		return TestSupport.hosted(home);
	}

	/** The list of the tab's page (ExaminationFragments, SurveyFragments or TrainingFragment), once it has rows. */
	static ListView list(final ExamMainActivity practice, final Class<? extends Fragment> page) throws Exception {
		final ListView[] list = new ListView[1];
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All fragments are scanned on each poll. The last one of the page class that has
				// a view supplies the list.
				for (Fragment f : practice.getSupportFragmentManager().getFragments()) {
					list[0] = page.isInstance(f) && f.getView() != null
							? (ListView) f.getView().findViewById(R.id.mlv_articleListView) : list[0];
				}
				// The wait ends only once the list has rows, so callers can read rows straight
				// away.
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
		// A missing exam fails the test with its name rather than returning -1.
		throw new AssertionError(name + " not listed");
	}

	/** The row's view as the list shows it. */
	static View view(ListView list, int row) {
		// Idling first applies pending updates and layout, so the drawn row reflects the latest
		// data.
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible row. For example, with row 3 first visible,
		// row 5 is child 2.
		View v = list.getChildAt(row - list.getFirstVisiblePosition());
		// A row that is not drawn is built fresh by the adapter. That view is not attached to the
		// list.
		return v != null ? v : list.getAdapter().getView(row, null, list);
	}

	/**
	 * The view must be a TextView, because its text is read as a string.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
