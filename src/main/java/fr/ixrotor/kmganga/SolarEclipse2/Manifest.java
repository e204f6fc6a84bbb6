/*
 * Holds a custom permission name as a nested string constant.
 */
package fr.ixrotor.kmganga.SolarEclipse2;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="fr.ixrotor.kmganga.SolarEclipse2.permission.C2D_MESSAGE";
    }
}
