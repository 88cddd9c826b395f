package com.callarix.commons.services.api;

import com.google.gson.annotations.SerializedName;
import com.alteria.restapi.core.Result;
import com.callarix.commons.model.PackageData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewGetPaquetesResult implements Result, Serializable {

    private static final long serialVersionUID = -7815437695812882690L;

    /**
     * Starts empty, so a response without this key yields an empty list. An explicit JSON null or
     * setPaquetesResult(null) still makes it null.
     */
    @SerializedName("ListarPaquetesResult")
    public List<PackageData> paquetesResult = new ArrayList<>();

    public List<PackageData> getPaquetesResult() {
        return paquetesResult;
    }

    public void setPaquetesResult(List<PackageData> paquetesResult) {
        this.paquetesResult = paquetesResult;
    }


    /**
     *
     * Realiza la validación de paquetes obtenidos para filtrar si obtuvo paquetes para el idNodo determinado
     * @param idNodoNC idNodo
     * @return boolean true = si los paquetes existen y false = si no existen paquetes para el nodo
     */
    public boolean checkPackagesByNode(String idNodoNC){
        // Null and an empty list both count as no packages.
        List<PackageData> data = getPackagesByNode(idNodoNC);
        return data != null && data.size() > 0;
    }

    /**
     *
     * Lista de paquetes para el idNodo: los de categoría (tipoPaquete) igual al nodo
     * @param idNode idNodo
     * @return los paquetes del nodo, una lista vacía si no hay
     */
    public List<PackageData> getPackagesByNode(String idNode){
        List<PackageData> data = new ArrayList<>();
        for (PackageData p : paquetesResult) if (idNode.equals(p.getTipoPaquete())) data.add(p);
        return data;
    }
}
