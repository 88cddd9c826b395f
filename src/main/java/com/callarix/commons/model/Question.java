/*
 * Plain serializable question-and-answer pair with an id. The no-arg constructor leaves all fields
 * null; the other constructor sets all three.
 */
package com.callarix.commons.model;

import java.io.Serializable;

public class Question implements Serializable {
	
	private static final long serialVersionUID = -8028502034958082916L;
	
	public Long id;
	public String pregunta;
	public String respuesta;
	
	public Question(){}
	
	public Question(Long id, String pregunta, String respuesta) {
		this.id=id;
		this.pregunta=pregunta;
		this.respuesta=respuesta;
	}

	@Override
	public String toString() {
		return "Question [id=" + id + ", pregunta=" + pregunta + ", respuesta="
				+ respuesta + "]";
	}
	
	
}
