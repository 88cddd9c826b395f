/*
 * Shows one frequently asked question and its answer, taking the Question from the arguments set
 * by newInstance. The answer is parsed as HTML, so markup in respuesta is rendered rather than
 * shown as raw tags. The left bottom button goes back.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.model.Question;
import com.callarix.commons.utils.TypefaceUtils;

/**
 * Pantalla de detalle de pregunta frecuentes
 * Muestra la respuesta de la pregunta seleccionada.
 */
public class FaqResponseFragment extends BaseFragment {

    private Question mQuestion;

    public static FaqResponseFragment newInstance(Question question) {
        FaqResponseFragment f = new FaqResponseFragment();
        Bundle args = new Bundle();
        // Stored as a Serializable under "questions", and onCreate casts it back using the same
        // key.
        args.putSerializable("questions", question);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQuestion = (Question) getArguments().getSerializable("questions");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.faq_response_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //se verifica que la actividad sea una BaseActivity
        if (BaseActivity.class.isInstance(getActivity())) {
            // getView() returns the view built in onCreateView, which runs before this callback.
            // If the host is not a BaseActivity, both texts keep the layout's content.
            TextView vQuestion = (TextView) getView().findViewById(R.id.question_text);
            TextView vResponse = (TextView) getView().findViewById(R.id.question_response);
            
          //se setea la pregunta y respuesta
            vQuestion.setText(mQuestion.pregunta);
            vResponse.setText(Html.fromHtml(mQuestion.respuesta));
            
            TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vQuestion, vResponse);
        }
    }

    @Override
    protected int getBtnLeftResource() {
        return R.drawable.btn_volver_selector;
    }

    @Override
    protected void onBtnLeftClick() {
        getActivity().onBackPressed();
    }

}
