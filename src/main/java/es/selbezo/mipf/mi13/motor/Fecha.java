package es.selbezo.mipf.mi13.motor;

/**
 * Fecha leída de una cadena ddmmaaaa, y si la cadena tenía esa forma.
 */
public class Fecha {

	private final int dia;
	private final int mes;
	private final int anno;
	private final boolean valida;

	public Fecha(int dia, int mes, int anno, boolean valida) {
		this.dia = dia;
		this.mes = mes;
		this.anno = anno;
		this.valida = valida;
	}

	public boolean valida() {
		return valida;
	}

	public int dia() {
		return dia;
	}

	public int mes() {
		return mes;
	}

	public int anno() {
		return anno;
	}
}
