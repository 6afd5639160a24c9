/*
 * Supplies the appraisal screen's tabs: exam, survey and training fragments, in that order, with
 * titles and a count taken from AppraisalActivity.tabTitle. notifyDataSetChanged first calls
 * setIsFirst on each fragment. It then has getItemPosition return POSITION_NONE for the next
 * getCount calls, so every page is rebuilt once.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norvedor.oppostudy.practice.AppraisalActivity;
import com.norvedor.oppostudy.practice.ExaminationFragments;
import com.norvedor.oppostudy.practice.SurveyFragments;
import com.norvedor.oppostudy.practice.TrainingFragment;

//Tab切换
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each fragment is created once per adapter; instantiateItem replaces them with any instances the fragment manager restored.
     */
    ExaminationFragments examinationFragments = new ExaminationFragments();
    SurveyFragments surveyFragments = new SurveyFragments();
    TrainingFragment trainingFragment = new TrainingFragment();

    /**
     * Counts how many upcoming getItemPosition calls should still report POSITION_NONE after a
     * refresh.
     */
    private int mChildCount = 0;

    public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public ExaminationFragments getExaminationFragments(){
        return examinationFragments;
    }
    public SurveyFragments getSurveyFragments(){
        return surveyFragments;
    }
    public TrainingFragment getTrainingFragment(){
        return trainingFragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment ft = null;
        switch (position) {
            case 0:
                ft = examinationFragments;
                break;
            case 1:
                ft = surveyFragments;
                break;
            case 2:
                ft = trainingFragment;
                break;
        }
        return ft;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each cast assumes the fragment at that position has the matching type, which holds only
        // while the tab order matches getItem.
        Object item = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                examinationFragments = (ExaminationFragments) item;
                break;
            case 1:
                surveyFragments = (SurveyFragments) item;
                break;
            case 2:
                trainingFragment = (TrainingFragment) item;
                break;
        }
        return item;
    }

    @Override
    public void notifyDataSetChanged() {
        if(examinationFragments!=null){
            examinationFragments.setIsFirst();
        }
        if(trainingFragment!=null){
            trainingFragment.setIsFirst();
        }
        if(surveyFragments!=null){
            surveyFragments.setIsFirst();
        }
        // This must be set before super.notifyDataSetChanged, because that call queries
        // getItemPosition for the current pages.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: with three tabs, mChildCount becomes 3, and the next three calls return
        // POSITION_NONE, one per page. Later calls fall back to the default answer.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // A title array longer than three would give positions for which getItem returns null.
        return AppraisalActivity.tabTitle.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return AppraisalActivity.tabTitle[position];
    }
}
