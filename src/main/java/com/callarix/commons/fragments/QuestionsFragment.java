/*
 * Lists the FAQ questions of one category and opens the answer for the one the user taps.
 * newInstance stores the whole GetFaqByCategoriaIdResult in the arguments, onCreate takes its
 * faqQuestions list, and onActivityCreated binds that list to the ListView and its click listener.
 * The left button goes back through the host activity.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.adapters.QuestionsAdapter;
import com.callarix.commons.model.Question;
import com.callarix.commons.services.api.GetFaqByCategoriaIdResult;

import java.util.List;

public class QuestionsFragment extends BaseFragment {

	private List<Question> mFaqQuestions;

	public static QuestionsFragment newInstance(
			GetFaqByCategoriaIdResult questions) {
		QuestionsFragment f = new QuestionsFragment();
		Bundle args = new Bundle();
		args.putSerializable("questions", questions);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GetFaqByCategoriaIdResult questionsList = (GetFaqByCategoriaIdResult) getArguments()
				.getSerializable("questions");
		// The same list feeds both the adapter and the click lookup, so a row position indexes the
		// matching question.
		mFaqQuestions = questionsList.faqQuestions;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.faq_questions_fragment,
				container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding happens only when the host is a BaseActivity; with any other host the list has
		// no adapter or listener.
		if (BaseActivity.class.isInstance(getActivity())) {
			ListView vListQuestionCategories = (ListView) getView()
					.findViewById(
							R.id.questions_categories);
			vListQuestionCategories.setAdapter(new QuestionsAdapter(
					getActivity(), mFaqQuestions));
			vListQuestionCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					// Passes the question at the tapped position to the activity's
					// goToQuestionResponse.
					getBaseActivity().goToQuestionResponse(
							mFaqQuestions.get(position));
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

		super.onClick(view);
	}

	@Override
	protected int getBtnLeftResource() {
		return R.drawable.btn_volver_selector;
	}

	@Override
	protected void onBtnLeftClick() {
		// The left button acts like the back key on the host activity.
		getActivity().onBackPressed();
	}
}
