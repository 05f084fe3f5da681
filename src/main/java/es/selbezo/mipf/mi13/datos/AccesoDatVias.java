package es.selbezo.mipf.mi13.datos;

public class AccesoDatVias {
	public AccesoDatVias() { }
	public boolean conectar() { throw new UnsupportedOperationException("pendiente"); }
	public String dameCampo(String tabla, String valorBuscado, String campoDondeMirar, String campoDondeDevolver) { throw new UnsupportedOperationException("pendiente"); }
}
