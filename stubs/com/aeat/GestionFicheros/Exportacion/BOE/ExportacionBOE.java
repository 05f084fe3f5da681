/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros.Exportacion.BOE;

import com.aeat.GestionFicheros.GestorFicheros;
import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.Utilidades.FuncionesUtiles;
import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.tipos.TipoDatosAExportar;
import com.aeat.tipos.TipoDatosCampos;
import com.aeat.tipos.TipoDatosFicherosResultado;
import com.aeat.tipos.TipoDatosTabla;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Exporta la declaración del motor a ficheros del BOE, al revés que la importación: cada tabla de
 * las traducciones del gestor es un registro, y cada campo toma el valor de su partida. Los
 * ficheros se escriben en la carpeta temporal.
 */
public class ExportacionBOE {

	private final IMotor motor;
	private final IGestorFicheros gestor;
	private int posicionSello = 2249;
	private char caracterFinalSello = ' ';
	private boolean crLf = true;

	public ExportacionBOE(IMotor motor, IGestorFicheros gestor, boolean b) {
		this.motor = motor;
		this.gestor = gestor;
	}

	/** Carácter que se escribe en la posición del sello (desde 1) cuando la línea la alcanza. */
	public void setCaracterFinalSello(char c) {
		caracterFinalSello = c;
	}

	public void setPosicionSello(int posicion) {
		posicionSello = posicion;
	}

	/** Con crLf la línea acaba en CR LF; sin él, en LF. */
	public void setCrLf(boolean crLf) {
		this.crLf = crLf;
	}

	/** Las traducciones del BOE que ha cargado el gestor. */
	public GestorTraduccionesBOE getGestorTraduccionesBOE() {
		return ((GestorFicheros) gestor).getGestorTraduccionesBOE();
	}

	/**
	 * Escribe un fichero por cada registro a exportar con la declaración actual del motor.
	 * @return los ficheros escritos, o null si no se ha podido escribir alguno
	 */
	public TipoDatosFicherosResultado exporta(List<TipoDatosAExportar> datos) {
		TipoDatosFicherosResultado resultado = new TipoDatosFicherosResultado();
		try {
			for (TipoDatosAExportar dato : datos) {
				StringBuilder linea = new StringBuilder();
				String modelo = "";
				for (TipoDatosTabla tabla : getGestorTraduccionesBOE().getTablas()) {
					StringBuilder registro = new StringBuilder(FuncionesUtiles.rellena("", ' ', Integer.parseInt(tabla.getPropiedadesTabla().get("LONGITUD"))));
					for (TipoDatosCampos campo : tabla.getCampos()) {
						Map<String, String> propiedades = campo.getPropiedadesCampos();
						int inicio = Integer.parseInt(propiedades.get("POSICION")) - 1;
						registro.replace(inicio, inicio + Integer.parseInt(propiedades.get("LONGITUD")), valorBOE(propiedades));
					}
					linea.append(registro);
					modelo = tabla.getPropiedadesTabla().get("CONSTANTE").substring(2, 5);
				}
				if (posicionSello >= 1 && posicionSello <= linea.length()) linea.setCharAt(posicionSello - 1, caracterFinalSello);
				linea.append(crLf ? "\r\n" : "\n");
				File fichero = new File(System.getProperty("java.io.tmpdir"), "MIPF" + modelo + "_" + motor.obtenerPartidaString("NIF").trim() + "_" + dato.getRegistro() + ".txt");
				try (OutputStream salida = new FileOutputStream(fichero)) {
					salida.write(linea.toString().getBytes(Charset.forName("ISO-8859-1")));
				}
				resultado.getFicheros().add(fichero.getPath());
			}
			return resultado;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}

	/**
	 * Valor de un campo en el BOE, de la LONGITUD del campo: el VALOR de los que se ignoran al
	 * importar; los números sin coma con DECIMALES decimales, ceros delante y una N si son
	 * negativos; X o blanco los booleanos; el texto con blancos detrás.
	 */
	private String valorBOE(Map<String, String> campo) {
		int longitud = Integer.parseInt(campo.get("LONGITUD"));
		if ("Ignora".equalsIgnoreCase(campo.get("ACCION"))) return FuncionesUtiles.rellena(campo.get("VALOR"), ' ', longitud);
		String valor = motor.obtenerPartidaString(campo.get("NOMBRE"));
		String tipo = campo.get("TIPODATO").toUpperCase();
		if (tipo.equals("NUM") || tipo.equals("NUMSIGNO") || tipo.equals("DAMEMUNICIPIOINE")) {
			int decimales = campo.get("DECIMALES") == null ? 0 : Integer.parseInt(campo.get("DECIMALES"));
			BigDecimal numero = new BigDecimal(valor.trim().isEmpty() ? "0" : valor.trim()).movePointRight(decimales).setScale(0, RoundingMode.HALF_UP);
			String cifras = numero.abs().toPlainString();
			return numero.signum() < 0 ? "N" + FuncionesUtiles.rellena(cifras, '0', longitud - 1, true) : FuncionesUtiles.rellena(cifras, '0', longitud, true);
		}
		if (tipo.equals("X_A_TRUE")) valor = "true".equalsIgnoreCase(valor) ? "X" : " ";
		return FuncionesUtiles.rellena(valor, ' ', longitud).substring(0, longitud);
	}
}
