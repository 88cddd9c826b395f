/*
 * Holds a store location with text coordinates and a category list. Equality and hashing go by id
 * alone, so id must be set before instances are compared or put in hash collections.
 */
package com.callarix.commons.model;

import java.io.Serializable;
import java.util.Arrays;

public class Local implements Serializable{

	private static final long serialVersionUID = 2409296301608711880L;
	public Long id;
	public String nombre;
	public String direccion;
	public String latitud;
	public String longitud;
	public String departamento;
	public String localidad;
	public String horarioAtencion;
	public String[] categorias;
	
	
	@Override
	public String toString() {
		return "Local [localidad=" + localidad + ", categorias="
				+ Arrays.toString(categorias) + ", direccion=" + direccion
				+ "] \n";
	}

	/**
	 * Joins the categories with ", " and puts " y " before the last one: [a, b, c] gives "a, b y
	 * c", [a] gives "a", and null or empty gives "Todas".
	 */
	public String getCategoriasSplited(){
		String resultado;
		if ((categorias!=null)&&(categorias.length>0)){
			StringBuilder sb = new StringBuilder();
			if (categorias.length==1){
				sb.append(categorias[0]);
			}else{
				for (int i=0;i<categorias.length;i++){
					sb.append(categorias[i]);
					if (i<categorias.length-1){
						if (i<categorias.length-2){
							sb.append(", ");
						}else{
							sb.append(" y ");
						}
					}
					
				}
				
			}
			
			resultado=sb.toString();
		}else{
			resultado="Todas";
		}
		return resultado;

		
		
		
	}
	@Override
	public boolean equals(Object o) {
		if (o==null){
			return false;
		}else{
			Local l = (Local)o;
			return l.id.equals(this.id);
		}
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
