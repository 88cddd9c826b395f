/*
 * Holds one package offer mapped from JSON by Gson through the SerializedName keys, with plain
 * getters and setters. Most string fields start as empty strings and amount starts at -1, so a key
 * missing from the JSON leaves that default rather than null.
 */
package com.callarix.commons.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageData implements Serializable {
	private static final long serialVersionUID = -7533210769523530981L;
	/**
	 * Id, TipoCliente, Nombre and Descripcion have no default, so they stay null when their keys
	 * are absent.
	 */
	@SerializedName("Id")
	private String id;
	
	@SerializedName("Categoria")
	private String tipoPaquete="";
	@SerializedName("TipoCliente")
	private String tipoCliente;

	@SerializedName("Destacado")
	private boolean outstanding;
	
	

	/**
	 * Quantities are kept as the strings received, not parsed into numbers.
	 */
	@SerializedName("CantMinutos")
	private String minutes="";

	
	@SerializedName("CantSMS")
	private String messages="";

	
	@SerializedName("CantMB")
	private String internet="";

	
	@SerializedName("DiasDuracion")
	private String duration="";
	
	@SerializedName("TextoPeriodicidad")
	private String textoPeriodicidad="";

	/**
	 * Stays -1 when Monto is absent, which sets it apart from an explicit 0.
	 */
	@SerializedName("Monto")
	private int amount=-1;

	@SerializedName("Subtitulo")
	private String subtitulo="";

	@SerializedName("Nombre")
	private String nombre;
	@SerializedName("Descripcion")
	private String descripcion;
	
	
	
	
	/**
	 * Gson uses a declared no-arg constructor, which is what lets the field initializers above
	 * take effect on deserialization.
	 */
	public PackageData(){}
	
	
	@Override
	public String toString() {
		return "PackageData [minutes=" + minutes + ", id=" + id
				+ ", tipoPaquete=" + tipoPaquete + ", tipoCliente="
				+ tipoCliente + ", minutes=" + minutes + ", messages="
				+ messages + ", internet=" + internet + ", duration="
				+ duration + ", amount=" + amount + ", nombre="
				+ nombre + ", descripcion="
				+ this.descripcion
				+ "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipoPaquete() {
		return tipoPaquete;
	}

	public void setTipoPaquete(String tipoPaquete) {
		this.tipoPaquete = tipoPaquete;
	}

	public String getTextoPeriodicidad() {
		return textoPeriodicidad;
	}

	public void setTextoPeriodicidad(String textoPeriodicidad) {
		this.textoPeriodicidad = textoPeriodicidad;
	}

	public String getTipoCliente() {
		return tipoCliente;
	}

	public void setTipoCliente(String tipoCliente) {
		this.tipoCliente = tipoCliente;
	}

	
	public String getSubtitulo() {
		return subtitulo;
	}

	public void setSubtitulo(String subtitulo) {
		this.subtitulo = subtitulo;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}

	public String getInternet() {
		return internet;
	}

	public void setInternet(String internet) {
		this.internet = internet;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Returns -1 if Monto was absent and no setter has been called.
	 */
	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

}
