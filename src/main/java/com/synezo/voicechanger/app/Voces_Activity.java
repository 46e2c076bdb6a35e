package com.synezo.voicechanger.app;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synezo.voicechanger.app.utils.AdapterVoices;
import com.synezo.voicechanger.app.utils.Effects;
import com.synezo.voicechanger.app.utils.ItemVoices;
import com.startapp.android.publish.adpps.ADpps;
import com.startapp.android.publish.adpps.event.Pub;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

@Pub(banner = R.id.hueco_banner)
public class Voces_Activity extends Activity implements AdapterVoices.OnItemVoicesListener {

	ListView lstVoices;
	ArrayList<ItemVoices> listItems;
	AdapterVoices adapter;
	Intent intent; // intent para lanzar la sig ventana con el efecto req
	View vistaH;
	public static int auxpos;
	public static boolean parar;
	public static Activity activityToFinish;
	MediaPlayer player;
	Effects efecto;
	int posAnterior = -1, positionActual;
	int seleccion; // variable que indica el efecto en el listview que se ha
					// seleccionado
	int efect; // efecto que se aplicara
	String ruta; // ruta donde se encuentra el audio que se va a editar
	String cadena; // genera una cadena aleatoria para indicar la ruta el nombre
					// del archivo modificado
	String horafecha; // indica la hora y fecha de creacion del archivo original
	private LinearLayout banner;
	int duracion; // duracion del audio original
	boolean adelante = false;
	public static ArrayList<Boolean> sel; // indica el true o false de cada
											// item del listview
	AsyncTaskReproduce rp;
	boolean cancelado = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN); // oculta el titulo y la barra de
												// estado
		setContentView(R.layout.voices);
		ADpps.build(this);
		this.banner = (LinearLayout) findViewById(R.id.hueco_banner);
		activityToFinish = this;
		auxpos = -1;
		parar = true;
		sel = new ArrayList<Boolean>();
		// inicializamos variables con valores usados en la siguiente pantalla
		ruta = getIntent().getStringExtra("ruta");
		duracion = getIntent().getIntExtra("duracion", -1);

		efecto = new Effects();
		File f = new File("/sdcard/VoiceChanger/");
		f.mkdir();
		// inicializando variable que enlaza con la lista de opciones
		crearListItems();
		lstVoices = (ListView) findViewById(R.id.lst_voices);
		adapter = new AdapterVoices(Voces_Activity.this, listItems);
		adapter.setOnItemVoicesListener(Voces_Activity.this);
		lstVoices.setAdapter(adapter);
	}

	private void crearListItems() {
		listItems = new ArrayList<ItemVoices>();
		// Aqui ponemos el nombre y las imágenes que se verán en el listview
		listItems.add(new ItemVoices(R.drawable.alien_icon, "Alien"));
		listItems.add(new ItemVoices(R.drawable.bee_icon, "Bee"));
		listItems.add(new ItemVoices(R.drawable.cave_icon, "Cave"));
		listItems.add(new ItemVoices(R.drawable.church_icon, "Church"));
		listItems.add(new ItemVoices(R.drawable.drunk_icon, "Drunk"));
		listItems.add(new ItemVoices(R.drawable.fan_icon, "Fun"));
		listItems.add(new ItemVoices(R.drawable.helium_icon, "Helio"));
		listItems.add(new ItemVoices(R.drawable.hexafluoride_icon, "Hexafluoride"));
		listItems.add(new ItemVoices(R.drawable.kid_icon, "Kid"));
		listItems.add(new ItemVoices(R.drawable.monster_icon, "Monster"));
		listItems.add(new ItemVoices(R.drawable.nimion_icon, "Nimion"));
		listItems
				.add(new ItemVoices(R.drawable.onlyvocals_icon, "Only Vocals"));
		listItems.add(new ItemVoices(R.drawable.radio_icon, "Radio"));
		listItems.add(new ItemVoices(R.drawable.robot_icon, "Robot"));
		listItems.add(new ItemVoices(R.drawable.scream_icon, "Scream"));
		listItems.add(new ItemVoices(R.drawable.smorf_icon, "Smorf"));
		listItems.add(new ItemVoices(R.drawable.underwater_icon, "Underwater"));
		listItems.add(new ItemVoices(R.drawable.walkietalkie_icon,
				"Walkie Talkie"));

		for (int i = 0; i < listItems.size(); i++) {
			sel.add(true);
		}
	}

	private void ConfigurarYNuevaVentana() {

		intent = new Intent(Voces_Activity.this, Opciones_Activity.class);
		Fecha_Hora_Creacion();
		intent.putExtra("ruta", ruta);
		intent.putExtra("seleccion", seleccion);
		intent.putExtra("efect", efect);
		intent.putExtra("horafecha", horafecha);
		intent.putExtra("duracion", duracion);
		ruta = "mnt/sdcard/Modificado.wav"; // RUTA QUE INDICARAN EL AUDIO FINAL
											// MODIFICADO
		cadena = getCadenaAlfanumAleatoria(5);
		intent.putExtra("cadena", cadena);
		startActivity(intent);

	}

	private class AsyncTaskReproduce extends AsyncTask<Void, Integer, Void> {

		public void parar() {
			if (parar)
				sel.set(auxpos, true);
			else
				parar = true;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... unused) {

			while (!isCancelled() && efecto.cIsPlayingSound()) {
			}
			// finalizamos la tarea doinbackground si el efecto es reproducido
			this.cancel(true);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... valor) {
			super.onProgressUpdate(valor);

		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

		}

		@Override
		protected void onCancelled() {
			parar();
			Voces_Activity.this.ColocarImagenEfecto(0);
		}
	}

	private String getCadenaAlfanumAleatoria(int longitud) {
		// con esta función se genera un alfanumerico para que el nombre del
		// archivo al guardar sea distinto
		String cadenaAleatoria = "";
		long milis = new GregorianCalendar().getTimeInMillis();
		Random r = new Random(milis);
		int i = 0;
		while (i < longitud) {
			char c = (char) r.nextInt(255);
			if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) {
				cadenaAleatoria += c;
				i++;
			}
		}
		return cadenaAleatoria;
	}

	public void ReproducirAudio(String ruta) {
		// aqui incializamos el mediaplayer el cual reproducira el audio de la
		// ruta indicada
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();

		try {
			player.setDataSource(ruta);
		} catch (IOException e) {
			return;
		}
		try {
			player.prepare();
		} catch (IOException e) {
			return;
		}
		player.start();

	}

	/* permite hallar la fecha de creacion del audio original */
	private void Fecha_Hora_Creacion() {
		File archivo = new File(ruta);
		long lastMod = archivo.lastModified();
		Date date = new Date(lastMod);
		java.text.DateFormat formato = new SimpleDateFormat("HH:mm dd/MM/yyyy");
		horafecha = formato.format(date);
	}

	private void ColocarImagenEfecto(final int num) {
		runOnUiThread(new Runnable() {

			public void run() {
				if (num == 0) {
					((ImageView) vistaH)
							.setImageResource(R.drawable.play_1);
					listItems.get(positionActual).setPlay(R.drawable.play_1);
					Log.e("mio colocarimagenEfecto", "" + positionActual);

					int primerItem = lstVoices.getFirstVisiblePosition();

					int ultimoItem = lstVoices.getLastVisiblePosition();

					for (int a = primerItem; a <= ultimoItem; a++) {

						if (vistaH == lstVoices.getItemAtPosition(a)) {
							View view = lstVoices.getChildAt(a - primerItem);
							lstVoices.getAdapter().getView(a, view, lstVoices);
							break;
						}
					}

					efecto.stopEffects();

					adapter.notifyDataSetChanged();
				}
				if (adelante) {
					onPlayListener(vistaH);
				}
				adelante = false;
			}
		});
	}

	public void doFlecha(View v) {
		lstVoices.smoothScrollByOffset(1);
	}

	@Override
	public void onPlayListener(final View v) {

		positionActual = lstVoices.getPositionForView(v);
		Log.e("mio onplaylistener", "" + positionActual);

		if (posAnterior == positionActual && efecto.cIsPlayingSound()) {
			// detiene la reproduccion si se pulsa el mismo item que ya se
			// esta reproduciendo
			rp.cancel(true);
		}
		if (posAnterior != positionActual && efecto.cIsPlayingSound()) {
			// finaliza la reproduccion del item seleccionado si se selecciono
			// el item diferente al anterior
			rp.cancel(true);
			((ImageView) vistaH).setImageResource(R.drawable.play_1);
			listItems.get(posAnterior).setPlay(R.drawable.play_1);

			vistaH = v;

			int primerItem = lstVoices.getFirstVisiblePosition();

			int ultimoItem = lstVoices.getLastVisiblePosition();

			for (int a = primerItem; a <= ultimoItem; a++) {

				if (vistaH == lstVoices.getItemAtPosition(a)) {
					View view = lstVoices.getChildAt(a - primerItem);
					lstVoices.getAdapter().getView(a, view, lstVoices);
					break;
				}
			}

			adelante = true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

		}

		if (!efecto.cIsPlayingSound()) {

			efecto.cBegin();
			if (positionActual == 1
					|| positionActual == 4
					|| positionActual == 10
					|| positionActual == 14) {
				efecto.cPlaySound();
				Log.e("mio en el if de", "" + positionActual);
			}
			Log.e("mio en el switch", "" + positionActual);

			switch (positionActual) {

			case 0:
				efecto.effectAlien();
				break;
			case 1:
				efecto.effectBee();
				break;
			case 2:
				efecto.effectCave();
				break;
			case 3:
				efecto.effectChurch();
				break;
			case 4:
				efecto.effectDrunk();
				break;
			case 5:
				efecto.effectFan();
				break;
			case 6:
				efecto.effectHelium();
				break;
			case 7:
				efecto.effectHexafluoride();
				break;
			case 8:
				efecto.effectKid();
				break;
			case 9:
				efecto.effectMonster();
				break;
			case 10:
				efecto.effectMinion();
				break;

			case 11:
				efecto.effectOnlyVocals();
				break;
			case 12:
				efecto.effectOldRadio();
				break;
			case 13:
				efecto.effectRobot();
				break;
			case 14:
				efecto.effectExorcism();
				break;
			case 15:
				efecto.effectSmurf();
				break;
			case 16:
				efecto.effectUnderwater();
				break;
			case 17:
				efecto.effectWalkieTalkie();
				break;

			default:

				break;
			}

			rp = new AsyncTaskReproduce();

			((ImageView) v).setImageResource(R.drawable.stop_1);
			listItems.get(positionActual).setPlay(R.drawable.stop_1);
			Log.e("mio dspues de reproducir", "" + positionActual);

			if (positionActual != 1 && positionActual != 4
					&& positionActual != 10 && positionActual != 14)
				efecto.cPlaySound();
			rp.execute();
		}
		posAnterior = positionActual;
		vistaH = v;
	}

	@Override
	public void onOkListener(View v) {
		seleccion = lstVoices.getPositionForView(v);
		efecto.stopEffects();

		/* establecemos los números de los efectos a usar */
		switch (seleccion) {
		case 0:
			efect = 5;
			break;
		case 1:
			efect = 13;
			break;
		case 2:
			efect = 3;
			break;
		case 3:
			efect = 15;
			break;
		case 4:
			efect = 10;
			break;
		case 5:
			efect = 16;
			break;
		case 6:
			efect = 1;
			break;
		case 7:
			efect = 2;
			break;
		case 8:
			efect = 14;
			break;
		case 9:
			efect = 6;
			break;
		case 10:
			efect = 11;
			break;
		case 11:
			efect = 9;
			break;
		case 12:
			efect = 8;
			break;
		case 13:
			efect = 4;
			break;
		case 14:
			efect = 12;
			break;
		case 15:
			efect = 7;
			break;
		case 16:
			efect = 17;
			break;
		case 17:
			efect = 18;
			break;
		}

		ConfigurarYNuevaVentana();
	}

	/**
	 * Paramos la reproducción de efectos si la aplicación dejar de estar en
	 * foco
	 */
	@Override
	protected void onPause() {
		super.onPause();
		pararReproduccion();
	}

	/**
	 * Paramos la reproducción de efectos si la aplicación dejar de estar en
	 * foco
	 */
	@Override
	protected void onStop() {
		super.onStop();
		pararReproduccion();
	}

	/**
	 * Paramos la reproducción de efectos si la aplicación dejar de estar en
	 * foco
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pararReproduccion();
	}

	/**
	 * Pararemos la reproducción de efectos
	 */
	private void pararReproduccion() {
		try {
			if (efecto != null)
				efecto.stopEffects();
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
					rp.cancel(true);
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onBackPressed() {
		try {
			if (efecto != null)
				efecto.stopEffects();
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
					rp.cancel(true);
				}
			}
		} catch (Exception e) {
		}
		ADpps.onBackPressed(this, StartRecord_Activity.class, null);
	}
}
