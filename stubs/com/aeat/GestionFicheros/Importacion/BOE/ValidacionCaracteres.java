/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros.Importacion.BOE;

import com.aeat.Configuracion.RegError;
import com.aeat.GestionFicheros.GestorFicheros;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.tipos.TipoDatosCampos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Validación de los caracteres de cada campo según su TIPODATO:
 * <ul>
 * <li>An: letras, cifras, blancos y los signos . , - &amp; ' / ( ) &lt; &gt; ª º</li>
 * <li>A: letras y blancos; Nif: letras, cifras y blancos</li>
 * <li>Num y DameMunicipioINE: cifras; NumSigno: cifras, la primera puede ser N (negativo)</li>
 * <li>CadNum2 y CuentaBancaria: cifras o blancos; X_a_true: X o blanco</li>
 * <li>CTE:c1-c2...: un carácter de uno de esos códigos (CTE:32-67 es ' ' o 'C')</li>
 * </ul>
 * Cada error lleva "NUM ERROR" (el ERRORVC del campo), "tipodato" y "POSICIONFICHERO" (posición
 * del campo en el fichero, desde 1). Cuenta como importado cada registro que recorre.
 */
public class ValidacionCaracteres {

	private static final String LETRAS = "A-Za-zÑñÇçÁÉÍÓÚÜáéíóúü";

	private final IGestorFicheros gestor;
	private final ArrayList<RegError> errores = new ArrayList<RegError>();
	private boolean superoNumeroMaximoErrores = false;

	public ValidacionCaracteres(IGestorFicheros gestor, GestorTraduccionesBOE gt) {
		this.gestor = gestor;
	}

	public boolean validaCaracteres(String fichero) throws Exception {
		String linea = RegistroBOE.linea(((GestorFicheros) gestor).getContenido(fichero));
		for (RegistroBOE registro : RegistroBOE.trocea(linea, RegistroBOE.traducciones(gestor))) {
			if (registro.tabla == null) continue;
			for (TipoDatosCampos campo : registro.tabla.getCampos()) {
				Map<String, String> propiedades = campo.getPropiedadesCampos();
				String valor = RegistroBOE.valor(registro.texto, propiedades);
				if (valor == null || esCorrecto(propiedades.get("TIPODATO"), valor)) continue;
				if (errores.size() >= ((GestorFicheros) gestor).getMaxErrores()) {
					superoNumeroMaximoErrores = true;
					return false;
				}
				RegError error = new RegError();
				error.setIdError(propiedades.get("ERRORVC"));
				error.setPropiedad("NUM ERROR", propiedades.get("ERRORVC"));
				error.setPropiedad("tipodato", propiedades.get("TIPODATO"));
				error.setPropiedad("POSICIONFICHERO", String.valueOf(registro.posicion + Integer.parseInt(propiedades.get("POSICION"))));
				errores.add(error);
			}
			((GestorFicheros) gestor).addImportado(registro.tabla.getPropiedadesTabla().get("CONSTANTE"));
		}
		return errores.isEmpty();
	}

	/**
	 * @return si el valor sólo tiene los caracteres que admite el tipo (un tipo desconocido lo
	 *         admite todo)
	 */
	static boolean esCorrecto(String tipo, String valor) {
		if (tipo == null) return true;
		if (tipo.toUpperCase().startsWith("CTE:")) {
			for (String codigo : tipo.substring(4).split("-")) {
				if (valor.equals(String.valueOf((char) Integer.parseInt(codigo)))) return true;
			}
			return false;
		}
		switch (tipo.toUpperCase()) {
			case "AN": return valor.matches("[" + LETRAS + "0-9 .,\\-&'/()<>ªº]*");
			case "A": return valor.matches("[" + LETRAS + " ]*");
			case "NIF": return valor.matches("[A-Za-z0-9 ]*");
			case "NUM":
			case "DAMEMUNICIPIOINE": return valor.matches("[0-9]+");
			case "NUMSIGNO": return valor.matches("[0-9N][0-9]*");
			case "CADNUM2":
			case "CUENTABANCARIA": return valor.matches("[0-9 ]*");
			case "X_A_TRUE": return valor.matches("[X ]*");
			default: return true;
		}
	}

	public List<RegError> getListaErrores() {
		return errores;
	}

	public boolean getSuperoNumeroMaximoErrores() {
		return superoNumeroMaximoErrores;
	}
}
