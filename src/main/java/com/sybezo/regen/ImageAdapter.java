package com.sybezo.regen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sybezo.regen.tools.SEScreenTool;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;

/** Erstellt ein Imageliste  */
public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private int thumbSizePixel;
    /** Array das alle Bilder als JSON enthält */
    private JSONArray photos;
    
    /** Array das die URLs für die Bilder in voller größe enthält */
    private String [] photoArray;
    
    /** Konstruktor um alle benötigten Daten zu übergeben
     * @param c Context für diese Activity
     * @param photos JSONArray welches alle Bilderinformationen enthält
     * @param thumbnailSizePixel Entgilt der Größe der Bilder 
     * */
    public ImageAdapter(Context c, JSONArray photos,int thumbnailSizePixel) {
        mContext = c;
        this.photos = photos;
        this.thumbSizePixel = thumbnailSizePixel;
    }

        
    /** Bekommt alle Informationen die das Bild erklären mittels JSON und durchsuche nach der URL für das Bild in
     * voller größe. Jede dieser URLs wird in ein Array abgespeichert welches dann zurückgegeben wird
     * @return String Array mit URLS für Bilder in voller größe
     * */
    public String[] getPhotoArray() {
        
        // Precondition: setPhotoArray must already have supplied an array at least photos.length()
        // long. An entry without "source" keeps its previous value, and the loop goes on with the
        // next one.
        for(int i = 0; i<photos.length();i++) {
            try {
                String fullPhoto = photos.getJSONObject(i).getString("source");
                photoArray[i]=fullPhoto;
            } catch (JSONException e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }
        return photoArray;
    }

    /** Setzt das Foto Araray neu 
     * @param photoArray Array mit neuer Größe
     * */
    public void setPhotoArray(String[] photoArray) {
        this.photoArray = photoArray;
    }

    /**Entgilt der Anzahl der Bildern
     * @return Größe des Array bzw. Anzahl der Bilder
     * */
    @Override
    public int getCount() {
        // The grid size follows the JSON array, not photoArray, so the two can differ in length.
        return photos.length();
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    /** Erstellt die einzelnen Bildern für das GridView 
     * @param position Index des Bildes
     * @param convertView wiederverwendbare Ansicht oder null
     * @param parent die Elternansicht
     * @return ImageView die gerade generiert wurde
     * */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView i = null;
        //Wenn noch kein View befüllt ist wird hier eine neues erstellt
        if (convertView==null) {
            i = new ImageView(mContext);
            // Width and height come from the same thumbnail size, so every cell is square. FIT_XY
            // then stretches the bitmap to fill that square without keeping its aspect ratio.
            i.setLayoutParams(new AbsListView.LayoutParams(SEScreenTool.pixelsToDp(thumbSizePixel, mContext), SEScreenTool.pixelsToDp(thumbSizePixel,mContext)));
            i.setScaleType(ImageView.ScaleType.FIT_XY);
        }else {
            // A recycled view still carries its id and listener until the try block below
            // overwrites them; its old bitmap is cleared at once.
            i = (ImageView)convertView;
            i.setImageDrawable(null);
        }
                
        try {
            //Url des Bildes wird aus dem JSON Objekt geholt
            String photoURL = photos.getJSONObject(position).getString("picture");
            //Das Bild wird im Hintergrund aus dem Internet als Bitmap geladen und dem ImageView hinzugefügt
            i.setTag(photoURL);
            new BitmapTask(i).execute(photoURL);
            //Damit man draufklicken kann
            i.setFocusable(true);
            //Damit wir die Bildposition auswerten können gibt man ihm die Id vom Index
            i.setId(position); 
            //OnClickListener von Gallery wird zugewiesen
            i.setOnClickListener((View.OnClickListener)mContext);
            
        } catch (JSONException e) {
            System.out.println(e);
            e.printStackTrace();
            i.setImageResource(R.drawable.nopic);
        }
          
        return i;
    }

    /** Lädt ein Bild im Hintergrund; ohne Bild zeigt das ImageView nopic */
    private class BitmapTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView view;
        private String photoURL;

        BitmapTask(ImageView view) {
            this.view = view;
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            photoURL = url[0];
            try {
                return Utility.LoadBitmapFromWeb(photoURL);
            } catch (MalformedURLException e) {
                System.out.println(e);
            } catch (IOException e) {
                System.out.println(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Ein inzwischen wiederverwendetes ImageView zeigt schon ein anderes Bild
            if (!photoURL.equals(view.getTag())) {
                return;
            }
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                view.setImageResource(R.drawable.nopic);
            }
        }
    }
}
