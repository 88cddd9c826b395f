/*
 * Plain serializable holder of a category's id, descripcion and palabraclave, with a toString
 * listing all three.
 */
package com.callarix.commons.model;

import java.io.Serializable;

public class FaqCategory implements Serializable {
	private static final long serialVersionUID = -8960365455501089990L;
	public Long id;
	public String descripcion;
	public String palabraclave;
	
	@Override
	public String toString() {
		return "FaqCategory [id=" + id + ", descripcion=" + descripcion
				+ ", palabraclave=" + palabraclave + "]";
	}

	

}
