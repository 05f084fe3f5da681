/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Utilidades;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * Funciones de utilidad y avisos al usuario. Los avisos van a los oyentes registrados con
 * addEventosMensajes, o a la salida de errores cuando no hay ninguno.
 */
public class FuncionesUtiles {

	/** Oyente de los mensajes (ERROR, AVISO o DEBUG). */
	public interface OyenteMensajes extends EventListener {
		public void mensaje(String tipo, String texto, Throwable causa);
	}

	private static final List<OyenteMensajes> oyentes = new ArrayList<OyenteMensajes>();

	/**
	 * Rellena por detrás con el carácter hasta la longitud.
	 */
	public static String rellena(String cadena, char relleno, int longitud) {
		return rellena(cadena, relleno, longitud, false);
	}

	public static String rellena(String cadena, char relleno, int longitud, boolean porDelante) {
		StringBuilder resultado = new StringBuilder(cadena);
		while (resultado.length() < longitud) {
			if (porDelante) resultado.insert(0, relleno);
			else resultado.append(relleno);
		}
		return resultado.toString();
	}

	/**
	 * Cierto si la cadena no está vacía y sólo tiene dígitos.
	 */
	public static boolean esNumerico(String cadena) {
		return cadena != null && cadena.matches("[0-9]+");
	}

	/**
	 * Cierto si el NIF es de una persona física: empieza por un dígito (DNI) o por K, L, M, X, Y o Z.
	 */
	public static boolean nifFisica(String nif) {
		return nif != null && nif.trim().length() > 0 && "0123456789KLMXYZ".indexOf(Character.toUpperCase(nif.trim().charAt(0))) > -1;
	}

	/**
	 * "IMPORTE(2)" da "IMPORTE".
	 */
	public static String dameNombrePartidaSinParentesis(String partida) {
		int parentesis = partida.indexOf('(');
		return parentesis > -1 ? partida.substring(0, parentesis) : partida;
	}

	public static String cadenaSinTildes(String cadena) {
		return Normalizer.normalize(Normalizer.normalize(cadena, Normalizer.Form.NFD).replaceAll("[\\u0300\\u0301\\u0308]", ""), Normalizer.Form.NFC);
	}

	public static boolean copyFile(String origen, String destino) {
		try {
			Files.copy(new File(origen).toPath(), new File(destino).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void muestraError(Throwable e) {
		avisa("ERROR", String.valueOf(e), e);
	}

	public static void muestraError(String mensaje) {
		avisa("ERROR", mensaje, null);
	}

	public static void muestraAviso(String mensaje) {
		avisa("AVISO", mensaje, null);
	}

	public static void muestraInfoDebug(String mensaje) {
		avisa("DEBUG", mensaje, null);
	}

	public static void addEventosMensajes(OyenteMensajes oyente) {
		oyentes.add(oyente);
	}

	public static void removeEventosMensajes() {
		oyentes.clear();
	}

	private static void avisa(String tipo, String texto, Throwable causa) {
		if (oyentes.isEmpty() && !tipo.equals("DEBUG")) System.err.println(tipo + ": " + texto);
		for (OyenteMensajes oyente : oyentes) oyente.mensaje(tipo, texto, causa);
	}
}
