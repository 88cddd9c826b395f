/*
 * Reply of the FAQ category listing, binding the JSON array getCategoriasFaqResult to FaqCategory
 * objects.
 */
package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.FaqCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetCategoriasFaqResult implements Result, Serializable {
    private static final long serialVersionUID = 5393674134896015256L;

    @SerializedName("getCategoriasFaqResult")
    public List<FaqCategory> faqCategories = new ArrayList<FaqCategory>();

    @Override
    public String toString() {
        return "GetCategoriasFaqResult [faqCategories=" + faqCategories + "]";
    }

}
