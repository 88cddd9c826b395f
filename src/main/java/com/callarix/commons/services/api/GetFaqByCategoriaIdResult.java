/*
 * Reply of the per-category FAQ request, binding the JSON array getFaqByCategoriaIdResult to
 * Question objects.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetFaqByCategoriaIdResult implements Result, Serializable {
    private static final long serialVersionUID = 5393674134896015256L;
	
    @SerializedName("getFaqByCategoriaIdResult")
   	public List<Question> faqQuestions = new ArrayList<Question>();

	@Override
	public String toString() {
		return "GetFaqByCategoriaIdResult [faqQuestions=" + faqQuestions + "]";
	}
      
}
