package es.selbezo.mipf.mi13.MotorImp;

import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.motorreglas.Motor.IMotor;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class MotorImpresionIText implements JMotorImpresion {

	public static class Parametros implements JMotorImpresion.Parametros {
		public Parametros() { }
		public String annadir(String nombre, String id) { throw new UnsupportedOperationException("pendiente"); }
		public String valor(String nombre) { throw new UnsupportedOperationException("pendiente"); }
	}

	public MotorImpresionIText(String modelo, int ejercicio, String version, IMotor motor) throws JMotorImpresionException { }
	public void setRutaPdf(String rutaPdf) { throw new UnsupportedOperationException("pendiente"); }
	public void setXML(InputStream ficherodatos, JMotorImpresion.Parametros p) { throw new UnsupportedOperationException("pendiente"); }
	public void setDatosCodigoPuntos(InputStream ficherodatos) { throw new UnsupportedOperationException("pendiente"); }
	public boolean generaAdobePDFIText(int modo, File doc) throws JMotorImpresionException { throw new UnsupportedOperationException("pendiente"); }
	public InputStream getAdobePDF() { throw new UnsupportedOperationException("pendiente"); }
	public String getModelo() { throw new UnsupportedOperationException("pendiente"); }
	public int getEjercicio() { throw new UnsupportedOperationException("pendiente"); }
	public void setGestorBoe(GestorTraduccionesBOE gestorBOE) { throw new UnsupportedOperationException("pendiente"); }
	public void setListaDeHojasQueNoVienenEnElFichero(List<String> lista) { throw new UnsupportedOperationException("pendiente"); }
}
