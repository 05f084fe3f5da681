/*
 * Static Swing helpers that show message dialogs and open a save-file chooser, passing every
 * argument unchanged to JOptionPane or AEATHerramientas.
 */
package es.selbezo.mipf.mi13.motor;

import es.selbezo.mipf.componentes.AEATHerramientas;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class PdfMipfb
{
    public PdfMipfb()
    {   }

    public static void muestraMensaje(Component componente,
	 			          String    sMensaje)
    {   
    	// Uses JOptionPane's default title and information icon, centred on componente.
    	JOptionPane.showMessageDialog(componente,sMensaje);   }       

    public static void muestraMensaje(JFrame     frame,
				      String     sMensaje,
				      String     sTitulo,
                      int        messageType,
                      ImageIcon  icono)
    {
        // messageType takes JOptionPane's message type constants, and a non-null icono replaces
        // that type's default icon.
        JOptionPane.showMessageDialog(frame,
                                      sMensaje,
                                      sTitulo,
                                      messageType,
                                      icono);
    }

    /** Seleccionar fichero para Guardar. */
	public static File seleccionarFicheroParaGuardar(JFrame              frame,
	        										 String              sTitulo,
	        										 String[]            sExtensiones,
	        										 String[]            sNombres,
	        										 String              sNombreFichero,
	        										 JPanel              panelComplemento,
	        										 Dimension           dimension,
	        										 String              sRoot ){
		return AEATHerramientas.seleccionarFicheroParaGuardar(frame, sTitulo, sExtensiones, sNombres, sNombreFichero, panelComplemento, dimension, sRoot);
	}
}
