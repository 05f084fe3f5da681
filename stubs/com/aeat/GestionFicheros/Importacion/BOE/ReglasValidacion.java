/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros.Importacion.BOE;

import com.aeat.Configuracion.RegEntrada;
import com.aeat.Configuracion.RegError;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.Utilidades.ExceptionMotor;
import com.aeat.Utilidades.FuncionesUtiles;
import com.aeat.Utilidades.LectorFicherosPlanos;
import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.tipos.TipoDatosCampoValor;
import com.aeat.tipos.TipoDatosCampos;
import com.aeat.tipos.TipoDatosTabla;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Carga en el motor los registros de un fichero de declaración: cada registro de página se corta
 * en sus campos (nombre y valor tal como viene) y se pasa a registroNuevo. Un registro que falla
 * con una excepción se anota con el error EREGIMP.
 */
public class ReglasValidacion {

	private final IGestorFicheros gestor;
	private final IMotor motor;
	private final ArrayList<RegError> listaErrores = new ArrayList<RegError>();
	private LectorFicherosPlanos lector = null;

	public ReglasValidacion(IGestorFicheros gestor, IMotor motor) {
		this.gestor = gestor;
		this.motor = motor;
	}

	/**
	 * @return false si algún registro no se carga o no pasa registroNuevo
	 */
	public boolean reglasDeValidacion(String fichero) {
		boolean resultado = true;
		String pasoARegistro = "";
		try {
			abrirFichero(fichero);
			String linea = lineaSiguiente();
			cerrarFichero();
			for (RegistroBOE registro : RegistroBOE.trocea(linea == null ? "" : linea, getGestorBOE())) {
				if (registro.tabla == null) throw new IllegalArgumentException("Registro sin constante conocida en la posición " + (registro.posicion + 1));
				pasoARegistro = registro.tabla.getPropiedadesTabla().get("CONSTANTE");
				List<TipoDatosCampoValor> lista = new ArrayList<TipoDatosCampoValor>();
				for (TipoDatosCampos campo : registro.tabla.getCampos()) {
					Map<String, String> propiedades = campo.getPropiedadesCampos();
					lista.add(new TipoDatosCampoValor(propiedades.get("NOMBRE"), RegistroBOE.valor(registro.texto, propiedades)));
				}
				resultado = registroNuevo(registro.tabla, null, lista) && resultado;
			}
		} catch (Exception e) {
			// También la ClassCastException de registroNuevo cuando lo que falla no es una ExceptionMotor
			FuncionesUtiles.muestraAviso("Error al cargar el registro " + pasoARegistro + ": " + e);
			RegError error = new RegError();
			error.setIdError("EREGIMP");
			error.setPropiedad("CLASE_ORIGEN_ERROR", "VALIDACIONESPECIAL");
			gestor.addError("1", error);
			listaErrores.add(error);
			return false;
		}
		return resultado;
	}

	/**
	 * Escribe en el motor los campos del registro que no se ignoran.
	 */
	protected boolean registroNuevo(TipoDatosTabla tabla, TipoDatosTabla tablaFijos, List<TipoDatosCampoValor> lista) throws ExceptionMotor {
		for (TipoDatosCampoValor campoValor : lista) {
			Map<String, String> infoCampo = getGestorBOE().getCampo(campoValor.getNombreCampo());
			if ("Ignora".equalsIgnoreCase(infoCampo.get("ACCION"))) continue;
			if (!establecerPartida(campoValor.getNombreCampo(), formateaValor(campoValor.getValor(), infoCampo))) return false;
		}
		return true;
	}

	/**
	 * @return si el valor es el de por defecto de la entrada: su DEFECTO, o "0" en las numéricas
	 *         (comparando el número) y "" en las demás
	 */
	protected boolean esValorPorDefecto(String valor, RegEntrada entrada) {
		String defecto = entrada.getValorPorDefecto();
		if (!entrada.esNumerica()) return valor.equals(defecto);
		try {
			return new BigDecimal(valor).compareTo(new BigDecimal(defecto)) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Escribe la partida en el motor salvo que el valor sea el de por defecto de su entrada.
	 * @return false si el motor no la acepta
	 */
	protected boolean establecerPartida(String partida, String valor) {
		try {
			RegEntrada entrada = getPrvMotor().getGestorConfiguracion().getEntrada(partida);
			if (entrada != null && esValorPorDefecto(valor, entrada)) return true;
			getPrvMotor().establecerPartida(partida, valor);
			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraAviso("Error al establecer la partida " + partida + ": " + e);
			return false;
		}
	}

	/**
	 * Pasa un valor de la forma del BOE a la del motor. Los campos Num y NumSigno son números de
	 * DECIMALES decimales sin coma, con una N delante si son negativos: "0000000012345" con 2
	 * decimales da "123.45" y "N000000012345" "-123.45", "0002013" sin decimales "2013". Los demás
	 * pierden los blancos del final.
	 */
	protected String formateaValor(String valor, Map<String, String> infoCampo) {
		if (valor == null) return null;
		String tipo = infoCampo == null ? null : infoCampo.get("TIPODATO");
		if (!"Num".equalsIgnoreCase(tipo) && !"NumSigno".equalsIgnoreCase(tipo)) return valor.stripTrailing();
		String cifras = valor.trim();
		boolean negativo = cifras.startsWith("N");
		if (negativo) cifras = cifras.substring(1);
		if (cifras.length() == 0) cifras = "0";
		int decimales = infoCampo.get("DECIMALES") == null ? 0 : Integer.parseInt(infoCampo.get("DECIMALES"));
		BigDecimal numero = new BigDecimal(cifras).movePointLeft(decimales);
		return (negativo ? numero.negate() : numero).toPlainString();
	}

	protected void abrirFichero(String fichero) {
		try {
			lector = new LectorFicherosPlanos();
			lector.abrirFichero(fichero);
		} catch (Exception e) {
			throw new IllegalArgumentException("No se puede abrir " + fichero, e);
		}
	}

	/**
	 * @return la línea siguiente sin su salto, o null al final del fichero
	 */
	protected String lineaSiguiente() {
		try {
			return lector.lineaSiguiente();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected void cerrarFichero() {
		try {
			lector.cerrarFichero();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected IMotor getPrvMotor() {
		return motor;
	}

	protected GestorTraduccionesBOE getGestorBOE() {
		return RegistroBOE.traducciones(gestor);
	}

	public GestorTraduccionesBOE getGestorBoe() {
		return getGestorBOE();
	}

	protected IGestorFicheros getGestorFichero() {
		return gestor;
	}

	public List<RegError> getListaErrores() {
		return listaErrores;
	}
}
