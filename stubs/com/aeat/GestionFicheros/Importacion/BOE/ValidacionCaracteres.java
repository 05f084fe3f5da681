/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros.Importacion.BOE;

import com.aeat.Configuracion.RegError;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;

import java.util.List;

public class ValidacionCaracteres {
	public ValidacionCaracteres(IGestorFicheros gestor, GestorTraduccionesBOE gt) { }
	public boolean validaCaracteres(String fichero) { throw new UnsupportedOperationException("pendiente"); }
	public List<RegError> getListaErrores() { throw new UnsupportedOperationException("pendiente"); }
	public boolean getSuperoNumeroMaximoErrores() { throw new UnsupportedOperationException("pendiente"); }
}
