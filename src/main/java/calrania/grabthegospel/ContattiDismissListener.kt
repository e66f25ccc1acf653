package calrania.grabthegospel

import android.content.DialogInterface

//INNNESCO IL METODO PER IL CHIUDI
//definisco un listener per il semplice chiudi o dismissione della finestra di dialogo
internal object ContattiDismissListener : DialogInterface.OnClickListener {

    //e quindi implemento il metodo necessario per definire la trasformazione conseguente al clic
    override fun onClick(dialog: DialogInterface, which: Int) {
        //questo chiude la finestra
        dialog.dismiss()
    }
}
