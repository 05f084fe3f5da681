package es.selbezo.mipf.mi13.datos;

import java.sql.ResultSet;

public class AccesoDatLocal {
	public AccesoDatLocal() { }
	public boolean conectar() throws Exception { throw new UnsupportedOperationException("pendiente"); }
	public ResultSet dameTabla(String tabla, String where, String orderBy) throws Exception { throw new UnsupportedOperationException("pendiente"); }
	public void desconectar() throws Exception { throw new UnsupportedOperationException("pendiente"); }
}
