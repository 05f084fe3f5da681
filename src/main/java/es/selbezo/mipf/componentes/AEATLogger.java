/*
 * Sends the program's messages to the java.util.logging logger "es.selbezo.mipf". Each method maps
 * to a level: debug FINE, info INFO, warn WARNING, fatal SEVERE. getLogger returns the one
 * instance made when the class loads, which as a FuncionesUtiles.OyenteMensajes also receives
 * typed messages through mensaje.
 */
package es.selbezo.mipf.componentes;

import com.aeat.Utilidades.FuncionesUtiles;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Registro de la aplicación sobre java.util.logging. Registrado con
 * FuncionesUtiles.addEventosMensajes, también registra los avisos del motor.
 */
public class AEATLogger implements FuncionesUtiles.OyenteMensajes {

	private static final AEATLogger logger = new AEATLogger();
	private final Logger registro = Logger.getLogger("es.selbezo.mipf");

	public AEATLogger() {
	}

	public static AEATLogger getLogger() {
		return logger;
	}

	public void debug(Object mensaje) {
		registro.log(Level.FINE, String.valueOf(mensaje));
	}

	public void info(Object mensaje) {
		registro.log(Level.INFO, String.valueOf(mensaje));
	}

	public void warn(Object mensaje) {
		registro.log(Level.WARNING, String.valueOf(mensaje));
	}

	public void fatal(Object mensaje) {
		registro.log(Level.SEVERE, String.valueOf(mensaje));
	}

	public void fatal(Object mensaje, Throwable causa) {
		registro.log(Level.SEVERE, String.valueOf(mensaje), causa);
	}

	/**
	 * "ERROR" logs at SEVERE with its cause, "AVISO" at WARNING without it, and any other type at
	 * FINE; tipo must not be null, since equals is called on it.
	 */
	public void mensaje(String tipo, String texto, Throwable causa) {
		if (tipo.equals("ERROR")) registro.log(Level.SEVERE, texto, causa);
		else if (tipo.equals("AVISO")) registro.log(Level.WARNING, texto);
		else registro.log(Level.FINE, texto);
	}
}
