/*
 * Holds a package with id, descripcion and monto; getVto extracts a day count from descripcion.
 */
package com.callarix.commons.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatoPaquete implements Serializable {
	
	private static final long serialVersionUID = 2409296301608711880L;
	
	public String descripcion;
	public String id;
	public int monto;
	private String vto;
	
	public DatoPaquete(){}
	
	public DatoPaquete(String id,String descripcion,int monto) {
		this.descripcion=descripcion;
		this.id=id;
		this.monto=monto;
		this.vto=null;
	}

	@Override
	public String toString() {
		return "DatoPaquete [descripcion=" + descripcion + ", id=" + id
				+ ", monto=" + monto + "]";
	}

	/**
	 * Computed once and cached: "Pack (vto. 30 dias)" gives "30", and no match gives "-".
	 * descripcion must be non-null on the first call, and later changes to it are not picked up.
	 */
	public String getVto(){
		if (vto==null){
			Pattern pattern = Pattern.compile("[^\\(]*\\(vto.\\s(\\d+)\\sdias\\)");
			Matcher matcher = pattern.matcher(descripcion);

			if (matcher.find()){
				vto= matcher.group(1);
			}else{
				
				vto="-";
			}
			
			
		}
		
		return vto;
	}
	
	
	
}
